/*
 * Carries one line of a log for display: its text, which may be a highlighted fragment, its line
 * number and an optional LogInfo.
 */
package com.talvotix.software.products.logsmanager.service.search;

import com.talvotix.software.products.logsmanager.domain.LogInfo;

import java.io.Serializable;

public class ViewLogSearchItem implements Serializable {

   private String text;

   private int lineNumber;

   private LogInfo logInfo;

   public ViewLogSearchItem(String text, int lineNumber) {
      this.text = text;
      this.lineNumber = lineNumber;
   }

   public LogInfo getLogInfo() {
      return logInfo;
   }

   public void setLogInfo(LogInfo logInfo) {
      this.logInfo = logInfo;
   }

   public String getText() {
      return this.text;
   }

   public int getLineNumber() {
      return this.lineNumber;
   }

   /**
    * Drops the references and resets the line number to 0 so the item holds nothing.
    */
   public void clear() {
      text = null;
      logInfo = null;
      lineNumber = 0;
   }

}
