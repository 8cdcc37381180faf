/*
 * Shows a multiple-choice test with one row per question array and a blank TextView after the last
 * question. getView stores each bound question's correct answer (index 7) and shows its number
 * (index 6), the question text (index 0) and options A to D (indexes 1 to 4), all converted with
 * t2s. It restores a stored choice and records new choices into answerList keyed by position.
 * getScore compares answerList with rightAnswerList and writes 1 or 0 per question number into the
 * static scoreList. getUncomplete returns the first unanswered question. Correct answers are
 * recorded only when a row is bound, so getScore covers only the positions bound so far.
 */
package com.valroto.foxlearnm.view.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valroto.foxlearnm.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import taobe.tec.jcc.JChineseConvertor;

@SuppressLint("UseSparseArrays")
public class MyTestAdapter extends BaseAdapter{

	/* 试题列表 */
	private List<String[]> list = new ArrayList<String[]>();
	
	/* 考生答案列表 */
	Map<Integer,String> answerList = new HashMap<Integer,String>();
	
	/* 试题正确答案列表 */
	Map<Integer,String> rightAnswerList = new HashMap<Integer,String>();
	
	/**
	 * Static, so it is shared by all instances and created only by the first constructor. It is
	 * never cleared here, so entries from an earlier test remain unless the same question number
	 * overwrites them.
	 */
	public static Map<Integer, Integer> scoreList = null;
	
	public static Map<Integer, Float> scoreMap = null;
	
	/**
	 * These widget fields are overwritten on each getView call and hold only the most recently
	 * bound row.
	 */
	private RadioGroup radioGroup;
	
	private RadioButton rb1;
	
	private RadioButton rb2;
	
	private RadioButton rb3;
	
	private RadioButton rb4;
	
	private Context context = null;
	
	private JChineseConvertor convertor;
	
	public MyTestAdapter(Context context,List<String[]> list){
		this.list = list;
		if(scoreList == null){
			scoreList = new LinkedHashMap<Integer, Integer>();
		}
		if(scoreMap == null){
			scoreMap = new HashMap<Integer, Float>();
		}
		
		// If getInstance throws, the exception is only printed and convertor stays null for the
		// t2s calls in getView.
		try {
			convertor = JChineseConvertor.getInstance();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// One extra position is added for the trailing blank TextView. getItem must not be called
		// for it, since list.get(list.size()) throws IndexOutOfBoundsException.
		return list.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// Every call inflates a fresh row and ignores convertView, so checked state and listeners
		// never carry over from another question.
		if(position != list.size()){
			final String[] arr = (String[])getItem(position);
			rightAnswerList.put(position, arr[7]);
			
			view = LayoutInflater.from(context).inflate(R.layout.ability_test_list_item, null);
			TextView mytv = (TextView) view.findViewById(R.id.mytv);
			// With arr[6] = "3", the heading reads "3." followed by the converted question text.
			mytv.setText(arr[6]+"."+convertor.t2s(arr[0]));
			
			radioGroup = (RadioGroup) view.findViewById(R.id.test_body_singlechoice_radiogroup);
			
			rb1 = (RadioButton) view.findViewById(R.id.test_body_radiobutton_option1);
			rb2 = (RadioButton) view.findViewById(R.id.test_body_radiobutton_option2);
			rb3 = (RadioButton) view.findViewById(R.id.test_body_radiobutton_option3);
			rb4 = (RadioButton) view.findViewById(R.id.test_body_radiobutton_option4);

			/*答案第一个option，第二个，第三个，第四个*/
			rb1.setText("A. "+convertor.t2s(arr[1]));
			rb2.setText("B. "+convertor.t2s(arr[2]));
			rb3.setText("C. "+convertor.t2s(arr[3]));
			rb4.setText("D. "+convertor.t2s(arr[4]));
			
			// The stored choice is restored before the listener is attached, so setChecked does
			// not record it a second time.
			if(answerList.containsKey(position)){
				String answer = answerList.get(position);
				if("A".equals(answer)){
					rb1.setChecked(true);
				}else if("B".equals(answer)){
					rb2.setChecked(true);
				}else if("C".equals(answer)){
					rb3.setChecked(true);
				}else if("D".equals(answer)){
					rb4.setChecked(true);
				}
			}
			// Maps the checked button id to a letter. Any other id records "Z", which
			// getUncomplete still treats as answered.
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					String your_answer = "";
					switch (checkedId) {
					case R.id.test_body_radiobutton_option1:
						your_answer = "A";
						break;

					case R.id.test_body_radiobutton_option2:
						your_answer = "B";
						break;

					case R.id.test_body_radiobutton_option3:
						your_answer = "C";
						break;

					case R.id.test_body_radiobutton_option4:
						your_answer = "D";
						break;
					default:
						your_answer = "Z";
						break;
					}
					answerList.put(position, your_answer);
					System.out.println(position+"<--->"+your_answer);
				}
			});
		}else{
			view = new TextView(context);
		}
		return view;
	}
	
	/**
	 * Walks positions 0 to rightAnswerList.size() - 1. For example, choices A, C and none against
	 * correct answers A, B and D give a result of 1 and scoreList entries 1, 0, 0 under each
	 * question's index 6 number. The result is a count of correct answers returned as a float.
	 */
	public float getScore(){
		int temp = rightAnswerList.size();
        int num = 0;
		
		for(int i=0; i<temp; i++){
			System.out.println("kkkk"+rightAnswerList.get(i));
			String answer = answerList.get(i);
			String[] arr = (String[])getItem(i);
			if(answer != null && answer.equals(rightAnswerList.get(i))){
				num++;
				scoreList.put(Integer.parseInt(arr[6]), 1);
				continue;
			}else{
				scoreList.put(Integer.parseInt(arr[6]), 0);
			}
		}
		return num;
	}

	/*获取未完成试题*/
	public int[] getUncomplete(){
		// Returns the first position with no recorded answer, together with its question number
		// from index 6. Questions the user never touched count as unanswered. When every question
		// is answered it returns {9999, 9999}.
		int temp = list.size();
		for(int i=0; i<temp; i++){
			if(answerList.get(i) == null){
				String[] arr = (String[])getItem(i);
				return new int[]{i,Integer.parseInt(arr[6])};
			}
		}
		return new int[]{9999, 9999};//没有找到未完成题目，返回9999作为标记
	}

}
