/*
 * Starts reverse-geocoding tasks, turning a location into addresses or an address into locations,
 * and keeps a list of the ids of tasks still running. Each task receives the shared listener. A
 * task adds its id when it starts and removes it when it ends, so isRunning and inEmpty reflect
 * what the tasks have reported.
 */
package pelsanor.android.directseguros.geo;

import android.content.Context;
import android.location.Address;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class GeoUtils {

	private Context mContext;
	/**
	 * This is a list, not a set: a repeated id is stored twice and remove drops only one copy, so
	 * isRunning stays true until both tasks end.
	 */
	private List<String> mRunningTask;
	private TaskExecutionListener taskExecutionListener = new TaskExecutionListener() {

		@Override
		public void onTaskStart(IdentifiedTask task) {
			mRunningTask.add(task.getId());
		}

		@Override
		public void onTaskEnd(IdentifiedTask task) {
			mRunningTask.remove(task.getId());
		}
	};

	public GeoUtils(Context context) {
		mContext = context;
		mRunningTask = new ArrayList<String>();
	}

	public interface TaskExecutionListener {
		public void onTaskStart(IdentifiedTask task);

		public void onTaskEnd(IdentifiedTask task);
	}

	public interface IdentifiedTask {
		public String getId();
	}

	public interface OnLocationReverseListener {
		public void onResult(List<Address> reverseAddress, Object payload);

		public void onError(Exception e, Object payload);
	}

	public interface OnAddressReverseListener {
		public void onResult(List<Address> reverseLocation, Object payload);

		public void onError(Exception exception, Object payload);
	}

	public void reverseLocation(Location location, Object payload,
			OnLocationReverseListener listener) {
		new GetAddressTask(mContext, payload, taskExecutionListener, listener)
				.execute(location);
	}

	public void reverseAddress(String address, Object payload,
			OnAddressReverseListener listener) {
		new GetLocationTask(mContext, payload, taskExecutionListener, listener)
				.execute(address);
	}

	public boolean isRunning(IdentifiedTask task) {
		return mRunningTask.contains(task.getId());
	}

	/**
	 * True when every task that reported a start has also reported its end.
	 */
	public boolean inEmpty() {
		return mRunningTask.isEmpty();
	}
}
