/*
 * Feeds the results list of a ContactQuestions object to a RecyclerView, one item_inbenta row per
 * question, each filled in by QuestionViewHolder.
 */
package pelsanor.android.directseguros.dialog2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.model.inbenta.ContactQuestions;
import pelsanor.android.directseguros.model.inbenta.Questions;

class InbentaAdapter extends RecyclerView.Adapter<QuestionViewHolder> {

    ArrayList<Questions> questions;

    public InbentaAdapter(ContactQuestions questions) {
        super();
        this.questions = questions.getResults();
    }


    @Override
    public int getItemCount() {
        // A null results list counts as empty, so onBindViewHolder is never called and never reads
        // it.
        return questions != null ? questions.size() : 0 ;
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        // position always lies in 0..size-1, because RecyclerView bounds it by getItemCount.
        holder.bind(questions.get(position));
    }

    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inbenta, parent, false);
        return new QuestionViewHolder(inflate);
    }
}
