/*
 * List item that holds an image URI or, when isAddButton is true, stands for an add-button slot;
 * both values come from the only constructor.
 */
package com.minovel.scantreasure.bean;

public class FeedBackImage {
    private String imageUri;
    private boolean isAddButton;

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public boolean isAddButton() {
        return isAddButton;
    }

    public void setAddButton(boolean addButton) {
        isAddButton = addButton;
    }

    public FeedBackImage(String imageUri, boolean isAddButton) {
        this.imageUri = imageUri;
        this.isAddButton = isAddButton;
    }
}
