// Replacement for the rating dialog library (no registry here serves it): a dialog with a title,
// a description, a bar of stars with the note of the chosen rating, a comment field and two
// buttons, reported to the activity given to create(), which must be a RatingDialogListener.
package com.stepstone.apprating;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.List;

public final class AppRatingDialog {

    private final AlertDialog dialog;

    private AppRatingDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        // Shows a plain AlertDialog directly, whereas the library shows its dialog as a fragment
        // through the activity's fragment manager.
        dialog.show();
    }

    public static final class Builder {
        private int positiveButtonText, negativeButtonText, title, description, hint;
        private List<String> noteDescriptions;
        private int defaultRating;

        public Builder setPositiveButtonText(int resId) {
            positiveButtonText = resId;
            return this;
        }

        public Builder setNegativeButtonText(int resId) {
            negativeButtonText = resId;
            return this;
        }

        public Builder setNoteDescriptions(List<String> noteDescriptions) {
            this.noteDescriptions = noteDescriptions;
            return this;
        }

        public Builder setDefaultRating(int defaultRating) {
            this.defaultRating = defaultRating;
            return this;
        }

        public Builder setTitle(int resId) {
            title = resId;
            return this;
        }

        public Builder setDescription(int resId) {
            description = resId;
            return this;
        }

        public Builder setHint(int resId) {
            hint = resId;
            return this;
        }

        public AppRatingDialog create(Activity activity) {
            final RatingDialogListener listener = (RatingDialogListener) activity;
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView descriptionView = new TextView(activity);
            descriptionView.setText(description);
            final RatingBar stars = new RatingBar(activity);
            stars.setNumStars(noteDescriptions.size());
            stars.setStepSize(1);
            final TextView note = new TextView(activity);
            stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                    note.setText(rating < 1 ? "" : noteDescriptions.get((int) rating - 1));
                }
            });
            stars.setRating(defaultRating);
            final EditText comment = new EditText(activity);
            comment.setHint(hint);
            layout.addView(descriptionView);
            layout.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.addView(note);
            layout.addView(comment);
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setView(layout)
                    .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onPositiveButtonClicked((int) stars.getRating(), comment.getText().toString());
                        }
                    })
                    .setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onNegativeButtonClicked();
                        }
                    })
                    .create();
            // No neutral button is added, so onNeutralButtonClicked is never called, unlike the
            // library, which offers a neutral button when the builder is given its text.
            return new AppRatingDialog(dialog);
        }
    }
}
