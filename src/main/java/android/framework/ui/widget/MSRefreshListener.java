package android.framework.ui.widget;

/**
 * 列表刷新事件 下拉刷新事件 上拉加载更多事件
 */
public interface MSRefreshListener {
   /**
    * Pull-down refresh request. onLoadMore handles the pull-up load-more gesture.
    */
   void onRefresh();
   void onLoadMore();
}
