/*
 * Lets the user change their password. onCreate inflates the layout, registers with
 * ExitApplication, keeps itself in context and calls initModifyPW, which finds the header, the
 * three password fields and the two buttons, wires their listeners, and renders four hint lines as
 * HTML. Submit sends the account number with the three typed values to UrlConst.modifyPasswordUrl
 * through HttpToolRun, parses the reply with XmlParse and shows the resulting text in a Toast.
 * Reset only empties the three input fields.
 */
package com.valroto.foxlearnm.view.systemset;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valroto.foxlearnm.R;
import com.valroto.foxlearnm.view.CommonApplication;
import com.valroto.foxlearnm.view.common.MyActivity;
import com.valroto.foxlearnm.view.dao.utils.HttpToolRun;
import com.valroto.foxlearnm.view.dao.utils.UrlConst;
import com.valroto.foxlearnm.view.utils.ExitApplication;
import com.valroto.foxlearnm.view.utils.XmlParse;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码Activity
 * */
public class ModifyPWActivity extends MyActivity {

	private ImageView backBtn;
	private TextView childPageTitle;
	private Button btnModifyPW;
	private Button btnReset;

	private EditText oldPassword;
	private EditText newPassword;
	private EditText verifyNewPassword;
	private TextView notice;
	
	/**
	 * Lets the anonymous listeners pass this activity to Toast.makeText; it is assigned in
	 * onCreate before any click can fire.
	 */
	private ModifyPWActivity context;
	
	/**
	 * Overwritten with the current field text on each submit click; they are not cleared by reset.
	 */
	private String newpsword;
	private String oldpsword;
	private String verifypsword;;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_m_modify_pw);
		// 在此处添加activity 至
		ExitApplication.getInstance().addActivity(this);
		context = this;
		this.initModifyPW();

	}

	/**
	 * 初始化控件
	 * */
	public void initModifyPW() {

		this.backBtn = (ImageView) findViewById(R.id.activity_main_child_back_btn);
		this.childPageTitle = (TextView) findViewById(R.id.activity_main_child_title);
		this.childPageTitle.setText("修改密码");
		this.childPageTitle.setTextSize(CommonApplication.FIRST_G_SIZE);

		// 设置事件
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ModifyPWActivity.this.finish();
			}
		});

		this.oldPassword = (EditText) findViewById(R.id.system_modify_pw_old_password);
		this.newPassword = (EditText) findViewById(R.id.system_modify_pw_new_password);
		this.verifyNewPassword = (EditText) findViewById(R.id.system_modify_pw_verify_new_password);
		
		this.btnModifyPW = (Button) findViewById(R.id.system_modify_pw_submit_btn);
		this.btnReset = (Button) findViewById(R.id.system_modify_pw_reset_btn);
		// Needs btnModifyPW and btnReset found first, or setting their listeners throws
		// NullPointerException.
		this.setBtnOnClick();
		
		this.notice =   (TextView)findViewById(R.id.system_modify_pw_chengePasswordNotice);
		String [] arr = {"1.出于安全考虑,建议用户第一次登录后立即修改初始密码!",
				"2.建议密码长度在[6-20]位之间.",
				"3.建议密码包含字母、数字、字符中的至少2种.",
				"4.建议密码不与工号相同."};
		String htmlContent = this.getChengePasswordNotice(arr);
		// Html.fromHtml turns the markup into styled text, and LinkMovementMethod makes any links
		// in it clickable.
		CharSequence charSequence = Html.fromHtml(htmlContent);
		this.notice.setText(charSequence);
		notice.setMovementMethod(LinkMovementMethod.getInstance());  
	}
	
	/**
	 * Reads exactly indexes 0 to 3, so an array shorter than four throws
	 * ArrayIndexOutOfBoundsException and extra entries are ignored. Only the first item is red,
	 * and a break follows each of the first three items; {"a","b","c","d"} gives <ol
	 * type='a'><li><font color='red'>a</font></li><br><li>b</li><br><li>c</li><br><li>d</li></ol>.
	 */
	public String getChengePasswordNotice(String [] chengePasswordNotice){
		
		String content = "<ol type='a'>"
				+"<li><font color='red'>"+chengePasswordNotice[0]+"</font></li><br>";
				
		content +=  "<li>"+chengePasswordNotice[1]+"</li><br>";
		content += "<li>"+chengePasswordNotice[2]+"</li><br>";
		content += "<li>"+chengePasswordNotice[3]+"</li>";
		content += "</ol>";
		
		return content;
	}
	
	
	private void setBtnOnClick(){
		
		this.btnModifyPW.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				newpsword = newPassword.getText().toString();
				oldpsword = oldPassword.getText().toString();
				verifypsword = verifyNewPassword.getText().toString();
				
				// Values go out exactly as typed, including empty strings, under the keys account,
				// oldPassword, newPassword1 and newPassword2.
				Map<String , String> paramMap = new HashMap<String ,String>();
				paramMap.put("account", CommonApplication.jobNo);
				paramMap.put("oldPassword",oldpsword);
				paramMap.put("newPassword1", newpsword);
				paramMap.put("newPassword2", verifypsword);
				// Any exception from the request or the parsing is printed and swallowed, so no
				// Toast is shown when it fails.
				try{
					HttpToolRun httpToolRun = new HttpToolRun();
					InputStream is = httpToolRun.getInputStream(UrlConst.modifyPasswordUrl, paramMap);
					String res = new XmlParse().parse(is);
					Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		this.btnReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				oldPassword.setText("");
				newPassword.setText("");
				verifyNewPassword.setText("");
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}

		// Returns false for every key, so the key is reported as unhandled.
		return false;
	}
}
