/*
 * Plain data holder for one card: a title, a description and an image drawable, each read and
 * replaced through its own getter and setter. Nothing is checked, so any of them may be null.
 */
package com.syvazo.model;

import android.graphics.drawable.Drawable;

/** One card of a card stack: title, description and image. */
public class CardModel {
    private String title;
    private String description;
    private Drawable cardImageDrawable;

    /**
     * Leaves all three fields null; callers fill them through the setters before the card is
     * shown.
     */
    public CardModel() {
        this(null, null, null);
    }

    public CardModel(String title, String description, Drawable cardImage) {
        this.title = title;
        this.description = description;
        this.cardImageDrawable = cardImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Drawable getCardImageDrawable() {
        return cardImageDrawable;
    }

    public void setCardImageDrawable(Drawable cardImageDrawable) {
        this.cardImageDrawable = cardImageDrawable;
    }
}
