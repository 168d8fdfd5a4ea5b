/*
 * Question-and-answer page built as an accordion: five question rows, where the first four expand
 * an answer and rotate an arrow, and the fifth opens FindNetPointActivity. Each question view is
 * tagged with its index, and each arrow carries a Boolean tag meaning "open". openedArrow and
 * openedAnswer track the single expanded item, so opening another item first collapses it.
 */
package cn.com.lanlenor.nfc.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;

import cn.com.lanlenor.nfc.R;

import com.umpay.base.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

public class UseRuleActivity extends BaseTitleActivity implements View.OnClickListener{
	/**
	 * These are parallel lists indexed by question position; questions has five entries, while
	 * answers and arrows have only four.
	 */
	private List<View> questionViews = new ArrayList<View>();
	private List<View> answerViews = new ArrayList<View>();
	private List<View> arrowViews = new ArrayList<View>();
	
	private View arrowOne;
	private View answerOne;
	
	private View arrowTwo;
	private View answerTwo;
	
	private View arrowThree;
	private View answerThree;
	
	private View arrowFour;
	private View answerFour;
	
	/**
	 * The currently expanded arrow and answer; null when nothing is open.
	 */
	private View openedArrow = null;
	private View openedAnswer = null;
	
	@Override
	protected final int getLayoutId() {
		return R.layout.activity_userule;
	}

	@Override
	protected final void initViews() {
		setTitleText("使用规则");
		
		View questionOne = findViewById(R.id.question_one_layout);
		View questionTwo = findViewById(R.id.question_two_layout);
		View questionThree = findViewById(R.id.question_three_layout);
		View questionFour = findViewById(R.id.question_four_layout);
		View questionFive = findViewById(R.id.question_five_layout);
		
		questionViews.add(questionOne);
		questionViews.add(questionTwo);
		questionViews.add(questionThree);
		questionViews.add(questionFour);		
		questionViews.add(questionFive);		
		
		answerOne = findViewById(R.id.question_one_answer);
		answerTwo = findViewById(R.id.question_two_answer);
		answerThree = findViewById(R.id.question_three_answer);
		answerFour = findViewById(R.id.question_four_answer);
		answerViews.add(answerOne);
		answerViews.add(answerTwo);
		answerViews.add(answerThree);
		answerViews.add(answerFour);
		
		
		arrowOne = findViewById(R.id.question_one_arrow);
		arrowTwo = findViewById(R.id.question_two_arrow);
		arrowThree = findViewById(R.id.question_three_arrow);
		arrowFour = findViewById(R.id.question_four_arrow);
		arrowViews.add(arrowOne);
		arrowViews.add(arrowTwo);
		arrowViews.add(arrowThree);
		arrowViews.add(arrowFour);
		
		for(int i = 0; i < questionViews.size(); i ++){
			View questionView = questionViews.get(i);
			questionView.setOnClickListener(this);
			// onClick reads this index tag back to find the matching answer and arrow.
			questionView.setTag(Integer.valueOf(i));
			// The fifth question has no answer or arrow, so only indexes 0 to 3 start collapsed,
			// with their arrows tagged closed.
			if(i < 4){
				answerViews.get(i).setVisibility(View.GONE);
				arrowViews.get(i).setTag(false);
			}
		}
		
		// This replaces the listener set in the loop, so taps on the fifth question open the
		// network-point page instead of reaching onClick.
		questionFive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UseRuleActivity.this, FindNetPointActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// This guards index 4, which has no entry in the answer or arrow lists.
		if(position == 4)
			return;
		View answerView = answerViews.get(position);
		View arrow = arrowViews.get(position);
		boolean opened = (Boolean) arrow.getTag();
		if( ! opened){
			// Another item is open. For example, with question 1 open and question 3 tapped, arrow
			// 1 animates back from 90 to 0 degrees over 200 ms and answer 1 is hidden before
			// answer 3 is shown.
			if(openedArrow != null){
				ObjectAnimator.ofFloat(openedArrow, "rotation", 90f, 0f).setDuration(200).start();;
				openedArrow.setTag(false);
			}
			
			if(openedAnswer != null)
				openedAnswer.setVisibility(View.GONE);
			openedArrow = arrow;
			openedAnswer = answerView;
			
			answerView.setVisibility(View.VISIBLE);
			
			// The arrow rotates from 0 to 90 degrees over 200 ms to mark the item as open.
			ObjectAnimator.ofFloat(arrow, "rotation", 0f, 90f).setDuration(200).start();;
			arrow.setVisibility(View.VISIBLE);
			arrow.setTag(true);
		}else{
			// Tapping the open item collapses it and rotates its arrow back to 0.
			answerView.setVisibility(View.GONE);
			arrow.setTag(false);
			openedArrow = null;
			ObjectAnimator.ofFloat(arrow, "rotation", 90f, 0f).setDuration(200).start();;
		}
	}

	
	
}
