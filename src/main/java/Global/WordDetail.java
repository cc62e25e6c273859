/*
 * Controls a word detail panel in an activity, setting each section's visibility from the word's
 * data and from the config held by the application object. The constructor looks up every view, so
 * it must run after the activity's layout that contains them is set. It leaves the panel hidden
 * until show is called. show does nothing for a null word.
 */
package Global;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melvaren.le.R;
import com.melvaren.le.application.MyApplication;

public class WordDetail {

	/**
	 * The application object is cast from the activity's context; show reads config flags and the
	 * HTML helper functions from it.
	 */
	MyApplication global = null;
	Activity activity = null;

	LinearLayout layoutPanel = null;

	LinearLayout layoutExplain = null;
	TextView tvExplain = null;

	LinearLayout layoutEtyma = null;
	TextView tvEtyma = null;

	LinearLayout layoutTransform = null;
	TextView tvTransform = null;

	LinearLayout layoutTongYiCi = null;
	TextView tvTongYiCi = null;

	LinearLayout layoutFanYiCi = null;
	TextView tvFanYiCi = null;

	LinearLayout layoutExample = null;
	TableLayout tbExample = null;

	LinearLayout layoutSameLanExplainList = null;
	TableLayout tbSameLanExplain = null;


	public WordDetail(final Activity a) {

		global = (MyApplication) (a.getApplicationContext());
		activity = a;
		layoutPanel = (LinearLayout) a.findViewById(R.id.word_detail_panel);		
		layoutPanel.setVisibility(View.GONE);

		layoutExplain = (LinearLayout) a.findViewById(R.id.word_explain_layout);
		tvExplain = (TextView) a.findViewById(R.id.word_explain2);

		layoutEtyma = (LinearLayout) a.findViewById(R.id.word_etyma_layout);
		tvEtyma = (TextView) a.findViewById(R.id.word_etyma);

		layoutTransform = (LinearLayout) a.findViewById(R.id.word_transform_layout);
		tvTransform = (TextView) a.findViewById(R.id.word_transform);

		layoutTongYiCi = (LinearLayout) a.findViewById(R.id.word_tongyici_layout);
		tvTongYiCi = (TextView) a.findViewById(R.id.word_tongyici);

		layoutFanYiCi = (LinearLayout) a.findViewById(R.id.word_fanyici_layout);
		tvFanYiCi = (TextView) a.findViewById(R.id.word_fanyici);

		layoutExample = (LinearLayout) a.findViewById(R.id.word_example_layout);
		tbExample = (TableLayout) a.findViewById(R.id.word_example);

		layoutSameLanExplainList = (LinearLayout) a.findViewById(R.id.word_samelanexplain_layout);
		tbSameLanExplain = (TableLayout) a.findViewById(R.id.word_samelanexplain);
	}

	/**
	 * Each call sets every section's visibility again, so nothing from a previous word stays
	 * visible; the explain, etyma and transform sections are always hidden.
	 */
	public void show(WordInfo word) {
		if (word == null) return;

		layoutPanel.setVisibility(View.VISIBLE);

		layoutExplain.setVisibility(View.GONE);
		layoutEtyma.setVisibility(View.GONE);

		layoutTransform.setVisibility(View.GONE);

		word.TongYiCi = null;
		if (word.TongYiCi != null && global.config.getLearnShowTongYiCi()) {
			layoutTongYiCi.setVisibility(View.VISIBLE);
			global.function.setWordTongYiCiHtml(word.TongYiCi, tvTongYiCi, activity);
		} else
			layoutTongYiCi.setVisibility(View.GONE);

		word.FanYiCi = null;
		if (word.FanYiCi != null && global.config.getLearnShowFanYiCi()) {
			layoutFanYiCi.setVisibility(View.VISIBLE);
			global.function.setWordFanYiCiHtml(word.FanYiCi, tvFanYiCi, activity);
		} else
			layoutFanYiCi.setVisibility(View.GONE);

		// Unlike the other sections, this one depends only on its content: it is shown when
		// Example is non-null and non-empty, whatever the config settings.
		if (word.Example != null && !word.Example.equals("")) {
			layoutExample.setVisibility(View.VISIBLE);
			global.function.setWordExampleHtml(word.Example, tbExample, activity);
		} else
			layoutExample.setVisibility(View.GONE);

		word.SameLanExplain = null;
		if (word.SameLanExplain != null && global.config.getLearnShowSameLanExplain()) {
			layoutSameLanExplainList.setVisibility(View.VISIBLE);
			global.function.setWordSameLanExplainHtml(word.SameLanExplain, tbSameLanExplain, activity);
		} else
			layoutSameLanExplainList.setVisibility(View.GONE);
	}

	/**
	 * Only the outer panel is hidden; each section keeps the visibility the last show call gave
	 * it.
	 */
	public void hide() {
		layoutPanel.setVisibility(View.GONE);
	}
}
