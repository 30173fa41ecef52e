/*
 * One-method contract for a screen to expose its current search keyword.
 */
package search;

/**
 * A screen that searches, and the keyword it searches for.
 */
public interface SearchKeywordHolder {
    String getSearchKeyword();
}
