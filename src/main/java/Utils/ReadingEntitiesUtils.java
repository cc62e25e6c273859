/*
 * One reading exercise: the passage, its section and type, a count kept as text, and its topics,
 * each a ReadingTopicUtils holding options. The class offers only setters.
 */
package Utils;

import java.util.List;

/**
 * 阅读题
 */
public class ReadingEntitiesUtils {

	private String content;
	private String section;
	private String type;
	private String count;
	private List<ReadingTopicUtils> topics;

	public void setContent(String content) {
		this.content = content;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setTopics(List<ReadingTopicUtils> topics) {
		this.topics = topics;
	}
}
