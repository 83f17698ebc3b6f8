/*
 * Holds one privacy notice, deserialized by Gson from the fields ver, title, type, agree_text and
 * disagree_text. fromNewInstall is transient, so it can only be set through the constructor.
 * getAgreeText returns the raw text, while getDisagreeText and toString pass their text through
 * escapeHtml.
 */
package com.zaltatro.common.privacy;

import com.google.gson.annotations.SerializedName;

public class PrivacyInfo {
   public static final int TYPE_AGREE = 1;
   public static final int TYPE_DISAGREE = 2;
   @SerializedName("ver")
   private long version;
   @SerializedName("title")
   private String title;
   @SerializedName("type")
   private int type;
   @SerializedName("agree_text")
   private String agreeText;
   @SerializedName("disagree_text")
   private String disagreeText;
   /**
    * Transient, so Gson skips it and a deserialized instance gets false.
    */
   private transient boolean fromNewInstall;

   public PrivacyInfo(long version, String title, int type, String agreeText, String disagreeText, boolean fromNewInstall) {
      this.version = version;
      this.title = title;
      this.type = type;
      this.agreeText = agreeText;
      this.disagreeText = disagreeText;
      this.fromNewInstall = fromNewInstall;
   }

   // Decodes common entities, turns line breaks into <br> and writes spaces outside tags as &nbsp;
   private String escapeHtml(String original) {
      // Entities are decoded with &amp; last, so "&amp;lt;" becomes "&lt;" rather than "<". The
      // input must be non-null, because replace is called on it directly.
      char[] chars = original.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&").replace("\r\n", "<br>").replace("\n", "<br>").toCharArray();
      StringBuilder builder = new StringBuilder();
      boolean insideTag = false;

      // Spaces between < and > stay plain so tag attributes still parse. For example, "a b<font
      // color=x>" becomes "a&nbsp;b<font color=x>".
      for (char c : chars) {
         if (c != ' ') {
            if (c != '<') {
               if (c != '>') {
                  builder.append(c);
               } else {
                  builder.append(c);
                  insideTag = false;
               }
            } else {
               builder.append(c);
               insideTag = true;
            }
         } else if (!insideTag) {
            // Outside a tag, each space is written as one &nbsp;, so runs of spaces survive HTML
            // rendering.
            builder.append("&nbsp;");
         } else {
            builder.append(" ");
         }
      }

      return builder.toString();
   }

   @Override
   public String toString() {
      // Both texts go through escapeHtml, so a null agree or disagree text makes toString throw.
      return "PrivacyInfo{version=" + this.version + ", title='" + this.title + '\'' + ", type=" + this.type + ", agreeText='" + this.escapeHtml(this.agreeText) + '\'' + ", disagreeText='" + this.escapeHtml(this.disagreeText) + '\'' + '}';
   }

   public String getAgreeText() {
      return this.agreeText;
   }

   public String getDisagreeText() {
      // Unlike getAgreeText, this returns the escaped form, and a null disagree text throws.
      return this.escapeHtml(this.disagreeText);
   }

   public String getTitle() {
      return this.title;
   }

   public int getType() {
      return this.type;
   }

   public long getVersion() {
      return this.version;
   }

   public boolean isFromNewInstall() {
      return this.fromNewInstall;
   }
}
