/*
 * Holds watermark settings as serializable values and maps numeric policy codes onto them.
 * setPolicy takes a code plus a flag, a number or a string, clamps numbers to fixed ranges and
 * turns percentages into fractions. getPolicy returns each setting as a string, using the same
 * percent and 1-based position units that setPolicy accepts. Text position and text angle depend
 * on each other: with repetition mode off, an angle that tilts text off the top or bottom row is
 * reset to zero.
 */
package com.dalvilia.tmw;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class TMWTextPolicy extends TMWData implements Serializable {
   /**
    * Being transient, this is null in a deserialized copy; only getLocalMacAddress uses it.
    */
   private transient Context context;
   /**
    * Defaults come from TMWData. Through setPolicy, alpha and textSize become fractions from 0 to
    * 1 and angles stay between -90 and 90.
    */
   private String image = "";
   private float alpha = TMW_DEFAULT_ALPHA;
   private int textSpacing = TMW_DEFAULT_SPACING;
   private int spacingOffset = 0;
   private float textSize = TMW_DEFAULT_TEXT_SIZE;
   private String text = "";
   private String textColor = "#FFFFFF";
   private int textAngle = TMW_DEFAULT_ANGLE;
   private int imageAngle = TMW_DEFAULT_ANGLE;
   private int textPosX = TMW_DEFAULT_POSITION_X_Y;
   private int textPosY = TMW_DEFAULT_POSITION_X_Y;
   private int imagePosX = TMW_DEFAULT_POSITION_X_Y;
   private int imagePosY = TMW_DEFAULT_POSITION_X_Y;
   private boolean rotateText = false;
   private boolean fixedAngle = false;
   private boolean showText = true;
   private boolean showImage = true;
   private boolean globalMode = false;
   private boolean repetitionMode = true;
   private boolean reverseOrder = false;
   private boolean flipImage = false;
   private boolean textBorder = true;
   private boolean mirrored = false;

   public TMWTextPolicy(Context context) {
      this.context = context;
   }

   public float getAlpha() {
      return this.alpha;
   }

   public boolean getGlobalMode() {
      return this.globalMode;
   }

   public String getImage() {
      return this.image;
   }

   public int getImageAngle() {
      return this.imageAngle;
   }

   /**
    * Returns the first non-loopback address in interface enumeration order, which may be IPv4 or
    * IPv6; returns null when there is none or when enumeration throws SocketException.
    */
   public String getLocalIpAddress() {
      try {
         Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();

         while(en.hasMoreElements()) {
            NetworkInterface intf = en.nextElement();
            Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();

            while(enumIpAddr.hasMoreElements()) {
               InetAddress addr = enumIpAddr.nextElement();
               if(!addr.isLoopbackAddress()) {
                  return addr.getHostAddress();
               }
            }
         }
      } catch (SocketException ignored) {
      }

      return null;
   }

   public String getLocalMacAddress() {
      String macAddress = null;

      try {
         // Any failure, including the null context of a deserialized copy, is swallowed and yields
         // null; a reply of one character or fewer also counts as missing.
         macAddress = ((WifiManager)this.context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
         if(macAddress == null || macAddress.length() <= 1) {
            macAddress = null;
         }
      } catch (Exception ignored) {
      }

      return macAddress;
   }

   /**
    * Ratios come back as whole percentages. For example, alpha 0.1 gives "10". Positions come back
    * as row*3+column+1, the 1-based value that setPolicy codes 9 and 10 take.
    * Unknown codes return null.
    */
   public String getPolicy(int msg) {
      switch(msg) {
      case 0:
         // The int cast truncates toward zero rather than rounding.
         return String.valueOf((int)(this.getAlpha() * 100.0F));
      case 1:
         return String.valueOf(this.getTextSpacing());
      case 2:
         return String.valueOf((int)(this.getTextSize() * 100.0F));
      case 3:
         return this.text;
      case 4:
         return this.getImage();
      case 5:
         return String.valueOf(this.getGlobalMode());
      case 6:
         return String.valueOf(this.getRepetitionMode());
      case 7:
         return String.valueOf(this.getTextAngle());
      case 8:
         return String.valueOf(this.getImageAngle());
      case 9:
         return String.valueOf(this.textPosY * 3 + this.textPosX + 1);
      case 10:
         return String.valueOf(this.imagePosY * 3 + this.imagePosX + 1);
      case 11:
         return String.valueOf(this.showText);
      case 12:
         return String.valueOf(this.showImage);
      case 13:
         return String.valueOf(this.rotateText);
      case 14:
         return String.valueOf(this.fixedAngle);
      case 15:
         return String.valueOf(this.reverseOrder);
      case 16:
         return String.valueOf(this.flipImage);
      case 17:
         return this.textColor;
      case 18:
         return String.valueOf(this.textBorder);
      case 19:
         return String.valueOf(this.mirrored);
      case 20:
         return String.valueOf(this.spacingOffset);
      default:
         return null;
      }
   }

   public boolean getRepetitionMode() {
      return this.repetitionMode;
   }

   public String getText() {
      return this.text;
   }

   public int getTextAngle() {
      return this.textAngle;
   }

   public String getTextColor() {
      return this.textColor;
   }

   public float getTextSize() {
      return this.textSize;
   }

   public int getTextSpacing() {
      return this.textSpacing;
   }

   public int getmImagePosX() {
      return this.imagePosX;
   }

   public int getmImagePosY() {
      return this.imagePosY;
   }

   public int getmTextPosX() {
      return this.textPosX;
   }

   public int getmTextPosY() {
      return this.textPosY;
   }

   public boolean isTextBorder() {
      return this.textBorder;
   }

   /**
    * Returns 0 for every code; unknown codes change nothing. Out-of-range numbers are clamped,
    * never rejected.
    */
   public int setPolicy(int msg, boolean useFlag, int nValue, String cValue) {
      switch(msg) {
      case 0:
         // A percentage; for example, 150 clamps to 100 and stores alpha 1.0.
         if(nValue < 0) {
            nValue = 0;
         } else if(nValue > 100) {
            nValue = 100;
         }

         this.alpha = (float)nValue / 100.0F;
         break;
      case 1:
         // Spacing is stored with no conversion; for example, 20 becomes 50.
         if(nValue < 50) {
            nValue = 50;
         } else if(nValue > 500) {
            nValue = 500;
         }

         this.textSpacing = nValue;
         break;
      case 2:
         if(nValue < 0) {
            nValue = 0;
         } else if(nValue > 100) {
            nValue = 100;
         }

         this.textSize = (float)nValue / 100.0F;
         break;
      case 3:
         // Null or empty text is stored as given.
         this.text = cValue;
         break;
      case 4:
         // A null or empty value keeps the previous image, so this code cannot clear it.
         if(cValue != null && cValue.length() > 0) {
            this.image = cValue;
         }
         break;
      case 5:
         this.globalMode = useFlag;
         break;
      case 6:
         this.repetitionMode = useFlag;
         break;
      case 7:
         int angle = nValue;
         if(nValue < -90) {
            angle = -90;
         } else if(nValue > 90) {
            angle = 90;
         }

         this.textAngle = angle;
         Log.w("drqwtest", "tmwcore angle nValue : " + nValue + ", angle : " + angle);
         Log.w("drqwtest", "tmwcore angle mTextPosY : " + this.textPosY + ", mTextPosY : " + this.textPosY);
         // For example, nValue 120 clamps to 90, and with repetition off and textPosY 2 the stored
         // angle becomes 0.
         if(!this.repetitionMode && (this.textPosY == 0 && angle < 0 || this.textPosY == 2 && angle > 0)) {
            this.textAngle = 0;
         }
         break;
      case 8:
         if(nValue < -90) {
            nValue = -90;
         } else if(nValue > 90) {
            nValue = 90;
         }

         Log.w("drqwtest", "service angle : " + nValue);
         this.imageAngle = nValue;
         break;
      case 9:
         // Position is a 1-based index into a 3x3 grid
         nValue -= 1;
         Log.w("drqwtest", "service POSITION position : " + nValue);
         Log.w("drqwtest", "service POSITION mTextPosY : " + this.textPosY);
         // Java's remainder keeps the sign, so input 1 gives index 0 and input 0 gives column -1,
         // row 0. Input 6 gives index 5, which is column 2, row 1.
         int column = nValue % 3;
         int row = nValue / 3;
         Log.w("drqwtest", "service POSITION position % 3 : " + column + ", / 3 : " + row);
         this.textPosX = column;
         this.textPosY = row;
         // Repeats the angle rule from code 7, since moving the text can make a kept angle break
         // it.
         if(!this.repetitionMode && (this.textPosY == 0 && this.textAngle < 0 || this.textPosY == 2 && this.textAngle > 0)) {
            this.textAngle = 0;
         }
         break;
      case 10:
         // Uses the same 1-based grid as code 9, but with no angle check.
         nValue -= 1;
         this.imagePosX = nValue % 3;
         this.imagePosY = nValue / 3;
         break;
      case 11:
         this.showText = useFlag;
         break;
      case 12:
         this.showImage = useFlag;
         break;
      case 13:
         this.rotateText = useFlag;
         break;
      case 14:
         this.fixedAngle = useFlag;
         break;
      case 15:
         this.reverseOrder = useFlag;
         break;
      case 16:
         this.flipImage = useFlag;
         break;
      case 17:
         // No format check is made; the string is stored as given and code 17 of getPolicy returns
         // it unchanged.
         this.textColor = cValue;
         this.setTextColor(cValue);
         break;
      case 18:
         this.textBorder = useFlag;
         this.setTextBorder(useFlag);
         break;
      case 19:
         this.mirrored = useFlag;
         break;
      case 20:
         // Stored without clamping.
         this.spacingOffset = nValue;
      }

      return 0;
   }

   public void setTextBorder(boolean textBorder) {
      this.textBorder = textBorder;
   }

   public void setTextColor(String textColor) {
      this.textColor = textColor;
   }
}
