/*
 * Declares one callback method that takes no arguments and returns nothing.
 */
package tranquil.crm.woodstock.hook;

public interface OnLoadMoreListener {
    void onLoadMore();
}
