/*
 * Binds one question row with an HTML title and description; tapping the row shows or hides the
 * description.
 */
package pelsanor.android.directseguros.dialog2;

import android.text.Html;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.framework.library.view.QTextView;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.model.inbenta.Questions;

class QuestionViewHolder extends RecyclerView.ViewHolder {

    public QTextView titleView;
    public QTextView descriptionView;

    public QuestionViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        descriptionView = itemView.findViewById(R.id.description);
    }

    /**
     * Title and text are HTML rendered with Html.fromHtml. The description is cleared when
     * text is null.
     */
    public void bind(Questions questions) {
        titleView.setText(Html.fromHtml(questions.getTitle()));

        if (questions.getText() != null)
        descriptionView.setText(Html.fromHtml(questions.getText()));
        else
        descriptionView.setText("");

        // Only taps change the description's visibility, and bind does not reset it, so a recycled
        // holder keeps the expanded or collapsed state of its earlier question.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (descriptionView.getVisibility() == View.GONE) {
                    descriptionView.setVisibility(View.VISIBLE);
                }else{
                    descriptionView.setVisibility(View.GONE);
                }
            }
        });
    }
}
