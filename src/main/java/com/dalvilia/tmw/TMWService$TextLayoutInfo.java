package com.dalvilia.tmw;

/**
 * A text string with its x and y position. TMWService stores these through setTextLayoutInfo.
 */
public class TMWService$TextLayoutInfo {
   private int x;
   private int y;
   private String text;
   private TMWService service;

   public TMWService$TextLayoutInfo(TMWService service, int x, int y, String text) {
      this.service = service;
      this.x = x;
      this.y = y;
      this.text = text;
   }

   public String getText() {
      return this.text;
   }

   public int getX() {
      return this.x;
   }

   public int getY() {
      return this.y;
   }

   public void setText(String text) {
      this.text = text;
   }

   public void setX(int x) {
      this.x = x;
   }

   public void setY(int y) {
      this.y = y;
   }
}
