// Replacement for the rating dialog library (no registry here serves it): the callbacks that
// AppRatingDialog reports its buttons to.
package com.stepstone.apprating.listener;

public interface RatingDialogListener {

    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
