/*
 * Groups the TopicCont options of one reading question; the list can only be set.
 */
package Utils;

import java.util.List;

/**
 * 阅读题的一组选项
 */
public class ReadingTopicUtils {

	private List<TopicCont> topicConts;

	public void setTopicConts(List<TopicCont> topicConts) {
		this.topicConts = topicConts;
	}
}
