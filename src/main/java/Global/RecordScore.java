/*
 * Colours each word of a sentence by the level Resolve.WordLevel reads for it from a JSON result,
 * and shows the overall score on a button.
 */
package Global;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvaren.le.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordScore {

	public static void initRecordScore(Context context, String word,
			String sentenceEn, TextView sentenceEn1, Button btnScore) {
		String Json = word;
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject(Json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String mEn = sentenceEn;

		sentenceEn1.setText("");
		String[] mArrayWord = mEn.split(" ");
		int size = mArrayWord.length;
		for (int i = 0; i < size; i++) {
			// Each word is wrapped in placeholder marks that are then swapped for a font tag:
			// level 3 is green, level 1 is red and any other level is black.
			String tempStr = "~" + mArrayWord[i] + "^";
			int level = Resolve.WordLevel(jsonobj, mArrayWord[i]);
			if (level == 3) {
				// 绿色
				tempStr = tempStr.replace("~", "<font color=\"#4ac912\">")
						.replace("^", "</font>");

			} else if (level == 2) {
				// 黑色
				tempStr = tempStr.replace("~", "<font color=\"#000000\">")
						.replace("^", "</font>");

			} else if (level == 1) {
				// 红色

				tempStr = tempStr.replace("~", "<font color=\"#ff0000\">")
						.replace("^", "</font>");
			} else {
				// 黑色
				tempStr = tempStr.replace("~", "<font color=\"#000000\">")
						.replace("^", "</font>");
			}

			// The text view was cleared above, and every word, the last one included, is appended
			// with a trailing space.
			sentenceEn1.append(Html.fromHtml(tempStr + " ")); // 分别添加
		}
		btnScore.setVisibility(View.VISIBLE); // 例句评分显示

		// The score comes from the same lookup under the key 000; 71 and up uses score80, 61 to 70
		// uses maincolor, and 60 or less clears the number and uses score0.
		int score = Resolve.WordLevel(jsonobj, "000");
		btnScore.setText(score + "");
		if (score > 70) {
			btnScore.setBackgroundDrawable(context
					.getResources().getDrawable(R.mipmap.score80));
		} else if (score > 60) {
			btnScore.setBackgroundDrawable(context
					.getResources().getDrawable(R.mipmap.maincolor));
		} else {
			btnScore.setText("");
			btnScore.setBackgroundDrawable(context
					.getResources().getDrawable(R.mipmap.score0));
		}
	}
}
