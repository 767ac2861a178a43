/*
 * Removes leading characters that appear in chars; null or empty input is returned as is, e.g. "
 * ab" with " " gives "ab".
 */
package jetbrains.jetpass.dao.query.suggest;

class StringUtils {
  static String stripStart(String str, String chars) {
    int strLen;
    if(str != null && (strLen = str.length()) != 0) {
      int start;
      for(start = 0; start != strLen && chars.indexOf(str.charAt(start)) != -1; ++start) {
      }

      return str.substring(start);
    } else {
      return str;
    }
  }
}
