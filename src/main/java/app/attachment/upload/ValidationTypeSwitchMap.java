/*
 * Declares an empty abstract class with no members.
 */
package app.attachment.upload;

 public abstract class ValidationTypeSwitchMap {

    

 }
