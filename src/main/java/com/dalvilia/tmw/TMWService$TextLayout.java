package com.dalvilia.tmw;

import android.widget.ImageView;

/**
 * Holds a text ImageView and its portrait and landscape drawables. All three start null until they
 * are set.
 */
public class TMWService$TextLayout {
   private ImageView ivText;
   private TextDrawable btPortrait;
   private TextDrawable btLandScape;
   private TMWService service;

   public TMWService$TextLayout(TMWService service) {
      this.service = service;
      this.ivText = null;
      this.btPortrait = null;
      this.btLandScape = null;
   }

   public TextDrawable getBtLandScape() {
      return this.btLandScape;
   }

   public TextDrawable getBtPortrait() {
      return this.btPortrait;
   }

   public ImageView getIvText() {
      return this.ivText;
   }

   public void setBtLandScape(TextDrawable btLandScape) {
      this.btLandScape = btLandScape;
   }

   public void setBtPortrait(TextDrawable btPortrait) {
      this.btPortrait = btPortrait;
   }

   public void setIvText(ImageView ivText) {
      this.ivText = ivText;
   }
}
