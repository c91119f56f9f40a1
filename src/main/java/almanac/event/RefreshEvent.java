/*
 * Event whose type code says which almanac refresh is meant.
 */
package almanac.event;

/**
 * 黄历日期变了：1 由黄历卡片发出，2 让黄历卡片重画
 */
public class RefreshEvent {

    public int type;

    public RefreshEvent(int type) {
        this.type = type;
    }
}
