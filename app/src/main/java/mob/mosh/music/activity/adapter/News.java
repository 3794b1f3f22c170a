/*
 * Plain public-field record for one news item, which NewsTable.toItem fills from a cursor row.
 */
package mob.mosh.music.activity.adapter;

public class News {
	public int news_id;
	public int event_id;
	public String title;
	public String state;
	public String newspic;
	public String newspic_l;
	public String pub_date;
	public String introduce;
	public String newsWeb ;
}
