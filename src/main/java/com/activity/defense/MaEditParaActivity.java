/*
 * Edits one device parameter passed in the IT_PARA extra as "TYPE,args|value" and returns it to
 * the caller. onCreate parses the type and its arguments, fills the text field, and sets the input
 * type, length filters, numeric bounds or a UTF-8 byte-limit watcher to match; the watcher keeps
 * m_bIsReachMaxStrLen current. The save button reads that flag and the stored bounds and checks
 * the trimmed text against the rules for its type, where it has any. It then sends back IT_PARA,
 * the original header plus the new value, and PARA_SAVE, which for some types rebuilds the header
 * with the new byte length.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridania.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.StringUtil;

import java.io.UnsupportedEncodingException;

public class MaEditParaActivity extends MaBaseActivity
{

	/**
	 * Type tag taken from before the first comma of the header, e.g. "STR" for "STR,32|abc"; it
	 * stays null when IT_PARA is empty or does not split into two parts, which sends save to the
	 * default branch.
	 */
	private String m_strType;
	private String[] m_arrayPara;
	private TextView textView;
	private TextView tv_title;
	private LinearLayout m_layoutTips;
	private TextView m_tvTips;
	/**
	 * Set by the byte-limit watcher while the text is over the limit; save refuses to finish while
	 * it is true.
	 */
	private boolean m_bIsReachMaxStrLen = false;
	private int m_s32MaxStrByteLen;
	/**
	 * Digit-count bounds for NUM and value bounds for S32, parsed from the header in onCreate and
	 * checked on save.
	 */
	private int m_s32MaxNumLen;
	private int m_s32MinNumLen;
	private int m_s32MinNum;
	private int m_s32MaxNum;
	private EditText m_etPara;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_edit_para);
    
		Intent it = getIntent();	
		String[] strTitle = {};
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Only the part before the first ':' is shown, so a title "Name:detail" displays as
		// "Name".
		strTitle = it.getStringExtra("IT_TITLE").toString().split(":");
    	tv_title.setText(strTitle[0]);			
				
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(it.getStringExtra("IT_NEXT_BACK"));
    	setBackButton();   
    	    	
    	Button btn_right = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.all_save);
		
		m_layoutTips = (LinearLayout)findViewById(R.id.layout_tips);
		m_tvTips = (TextView)findViewById(R.id.tv_tips);

		m_etPara = (EditText)findViewById(R.id.edt_content);
		
		String strPara = it.getStringExtra("IT_PARA");
		LogUtil.d("strPara = " + strPara);
		if(!TextUtils.isEmpty(strPara))
		{
			m_bIsReachMaxStrLen = false;
			// '|' is a regex metacharacter, so it is escaped. "STR,32|abc" gives ["STR,32","abc"].
			// An empty value ("STR,32|") keeps its trailing empty part, so the length is still 2
			// and the type is set.
			m_arrayPara = strPara.split("\\|", -1);	
			if(m_arrayPara.length == 2)
			{
				// The header arguments after the type are a byte limit for MAC, PWD, STR, GBA and
				// UTF, a maximum length for IPA, and a minimum and maximum for NUM and S32.
				String[] array = m_arrayPara[0].split(",");
				m_strType = array[0];	

				if("MAC".equals(m_strType))
				{	
					m_etPara.setText(m_arrayPara[1]);
					if(array[1]!=null)
					{
						int s32StrByteLen = 0;
						try
						{
							s32StrByteLen = Integer.parseInt(array[1]);
						}
						catch(NumberFormatException e)
						{
						
						}
						// A non-numeric limit leaves 0, which still shows the tip but never trips
						// the watcher, because isStrLengthReachMax ignores limits of 0 or less.
						setTextChangedListener(s32StrByteLen);
					}
					
					// The stored form puts dots between the six parts and is shown with dashes,
					// e.g. "00.11.22.33.44.55" becomes "00-11-22-33-44-55"; save converts it back,
					// and any other part count leaves the raw text set above.
					String[] strMacAddr = m_arrayPara[1].split("\\.");
					
					if(strMacAddr.length == 6)
					{
						m_etPara.setText((strMacAddr[0] + "-" + strMacAddr[1] + "-" + strMacAddr[2] + "-" + strMacAddr[3] + "-" + strMacAddr[4] + "-" + strMacAddr[5]));
					}			
				}
				else if("IPA".equals(m_strType))
				{		
					m_etPara.setText(m_arrayPara[1]);
					// Phone input gives a keyboard suited to dotted addresses; the address format
					// itself is only checked on save.
					m_etPara.setInputType(InputType.TYPE_CLASS_PHONE);
					if(array[1]!=null)
					{
						int s32MaxLengh= 0;
						try
						{
							s32MaxLengh = Integer.parseInt(array[1]);
						}
						catch(NumberFormatException e)
						{
						
						}
						// Zero or an unparsable length adds no filter.
						if(s32MaxLengh>0)
						{
							InputFilter[] filters = {new InputFilter.LengthFilter(s32MaxLengh)};
                            m_etPara.setFilters(filters);
						}				
					}					
				}
				//"PWD", xx|xxx...
				else if("PWD".equals(m_strType))
				{
					m_etPara.setText(m_arrayPara[1]);
					m_etPara.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

					if(array[1]!=null)
					{
						int s32StrByteLen = 0;
						try
						{
							s32StrByteLen = Integer.parseInt(array[1]);
						}
						catch(NumberFormatException e)
						{
						
						}
						setTextChangedListener(s32StrByteLen);
					}					
				}
				//"NUM,xx,xx", "xxx|xxx...."
				else if("NUM".equals(m_strType))
				{
					m_etPara.setText(m_arrayPara[1]);
					m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);	
					if(array.length==3)
					{						
						try
						{
							m_s32MinNumLen= Integer.parseInt(array[1]);
						}
						catch(NumberFormatException e)
						{
							m_s32MinNumLen = 0;;
						}	
						try
						{
							m_s32MaxNumLen= Integer.parseInt(array[2]);
						}
						catch(NumberFormatException e)
						{
							m_s32MaxNumLen = 0;
						}
						// The maximum digit count also caps typing through a length filter; 0,
						// from a failed parse, adds none, and both bounds go to isRegNumLen on
						// save.
						if(m_s32MaxNumLen > 0)
						{
							InputFilter[] filters = {new InputFilter.LengthFilter(m_s32MaxNumLen)};
                            m_etPara.setFilters(filters);
						}
					}
				}
				//"STR,xx", "xxx|xxx..."
				else if("STR".equals(m_strType))
				{
					m_etPara.setText(m_arrayPara[1]);
					if(array[1]!=null)
					{
						int s32StrByteLen = 0;
						try
						{
							s32StrByteLen = Integer.parseInt(array[1]);
						}
						catch(NumberFormatException e)
						{
						
						}
						setTextChangedListener(s32StrByteLen);
					}	
				}
				else if("GBA".equals(m_strType))
				{
					String strModeLabel = m_arrayPara[1]; 
					// The stored value is a hex string of encoded bytes; it is decoded with GB2312
					// for editing and re-encoded with GBK on save.
					String strAddMode = StringUtil.HexStringToFormatCode(strModeLabel, "GB2312");
					m_etPara.setText(strAddMode);
					
					if(array[1]!=null)
					{
						int s32StrByteLen = 0;
						try
						{
							s32StrByteLen = Integer.parseInt(array[1]);
						}
						catch(NumberFormatException e)
						{
						
						}
						setTextChangedListener(s32StrByteLen);
					}	
				}
				else if("UTF".equals(m_strType))
				{
					String strModeLabel = m_arrayPara[1]; 
					// Same as GBA, but with UTF-8 in both directions.
					String strAddMode = StringUtil.HexStringToFormatCode(strModeLabel, "UTF-8");					
					m_etPara.setText(strAddMode);
					
					if(array[1]!=null)
					{
						int s32StrByteLen = 0;
						try
						{
							s32StrByteLen = Integer.parseInt(array[1]);
						}
						catch(NumberFormatException e)
						{
						
						}
						setTextChangedListener(s32StrByteLen);
					}	
				}
				else if("S32".equals(m_strType))
				{			
					m_etPara.setText(m_arrayPara[1]);
					m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);	
					// Without both bounds the fields keep their default 0 and 0; an unparsable
					// maximum becomes Integer.MAX_VALUE.
					if(array.length == 3)
					{
						try
						{
							m_s32MinNum = Integer.parseInt(array[1]);
						}
						catch(NumberFormatException e)
						{
							m_s32MinNum = 0;
						}	
						try
						{
							m_s32MaxNum = Integer.parseInt(array[2]);
						}
						catch(NumberFormatException e)
						{
							m_s32MaxNum = Integer.MAX_VALUE;
						}
					}
				}
				else
				{
					m_etPara.setText(m_arrayPara[1]);				
				}
			}
		}
	}

	//设置监视，长度限制
	private void setTextChangedListener(final int s32MaxStrLength)
	{
		// The tip shows the limit before the null check, so it appears even when no watcher is
		// added.
		m_layoutTips.setVisibility(View.VISIBLE);
		String strTips = getString(R.string.setting_edit_input_length_tips);
		m_tvTips.setText(String.format(strTips, s32MaxStrLength));
		
		if(m_etPara == null)
		{
			return;
		}
		// Kept in a field because the watcher reads it on every edit, while the toast uses the
		// captured parameter.
		m_s32MaxStrByteLen = s32MaxStrLength;
		m_etPara.addTextChangedListener(new TextWatcher()
		{
			private String strTemp;

			@Override
			public void afterTextChanged(Editable s) 
			{
				// onTextChanged has already captured the full current text, so the check covers
				// the whole contents. With a limit of 4, "abcd" is 4 bytes and clears the flag,
				// while "ab中" is 2 + 3 = 5 UTF-8 bytes and sets it with a toast.
				if(!TextUtils.isEmpty(strTemp))
				{
					if(isStrLengthReachMax(strTemp, m_s32MaxStrByteLen))
					{
						m_bIsReachMaxStrLen = true;
						ToastUtil.showTips(getString(R.string.all_set_input_reach_max) + String.valueOf(s32MaxStrLength));
					}
					else
					{
						m_bIsReachMaxStrLen = false;
					}
				}
				else
				{
					// Clearing the field clears the flag, so save is allowed again.
					m_bIsReachMaxStrLen = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				strTemp = s.toString();
			}
		});
    }
    
    //判断字符长度是否达到最大
    private boolean isStrLengthReachMax(String strTemp, int s32MaxStrByteLen)
    {
    	boolean bIsReachMaxStrLen = false;
    	
    	if(TextUtils.isEmpty(strTemp))
    	{
    		return false;
    	}
    	
		if(!TextUtils.isEmpty(strTemp) && (s32MaxStrByteLen > 0))
		{
			try
			{
				// Counts UTF-8 bytes, not characters, and only a count above the limit is reached,
				// so text of exactly the limit is accepted.
				if(strTemp.getBytes("utf-8").length > s32MaxStrByteLen)
				{
					bIsReachMaxStrLen = true;
				}
				else
				{
					bIsReachMaxStrLen = false;
				}
			} 
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
				bIsReachMaxStrLen = false;
			}
		}
    	
    	return bIsReachMaxStrLen;
    }

    //点击控件
	public final View.OnClickListener m_onClickListener = new View.OnClickListener() 
    {
      	@Override
      	public void onClick(View v)
      	{
      		Intent it = new Intent();      		
      		int s32ViewId = v.getId();
      		if (s32ViewId == R.id.btn_right)
      		{      
      			// Moves focus to the field and hides the soft keyboard before the text is read.
      			m_etPara.setFocusable(true);  
      			m_etPara.setFocusableInTouchMode(true);  
      			m_etPara.requestFocus();  
      			m_etPara.requestFocusFromTouch(); 
      			
      			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      			
      			// The trimmed text is what gets validated and returned, while the byte-limit flag
      			// was measured on the untrimmed text.
      			String strValue = m_etPara.getText().toString().trim();
      			if(!m_bIsReachMaxStrLen)
      			{
      				if("IPA".equals(m_strType))
      				{
      					if(!StringUtil.isIpV4Addr(strValue))
    					{
    						LogUtil.d("IPA format");
							ToastUtil.showTips(R.string.all_set_format_err);				
							return;
    					}
      					else
      					{
      						it.putExtra("IT_PARA", m_arrayPara[0] + "|" + strValue);
      						it.putExtra("PARA_SAVE", m_arrayPara[0] + "|" + strValue);
      					}
           			}
           			else if("MAC".equals(m_strType))
      				{
           				if(!StringUtil.isMac(strValue))
    					{
    						LogUtil.d("MAC format");
							ToastUtil.showTips(R.string.all_set_format_err);				
							return;
    					}
           				else
           				{
           					String strMac[]= strValue.split("-");
           					// Turns the dash form back into the stored dot form, e.g.
           					// "00-11-22-33-44-55" to "00.11.22.33.44.55"; isMac has already
           					// accepted the text before it is split into its six parts.
           					String strRet= (strMac[0] + "." + strMac[1]+ "." + strMac[2]+ "." + strMac[3]+ "." + strMac[4]+ "." + strMac[5]);
           					it.putExtra("IT_PARA", m_arrayPara[0] + "|" + strRet);
           					it.putExtra("PARA_SAVE", m_arrayPara[0] + "|" + strRet);
           				}    					
           			}
      				else if("PWD".equals(m_strType))
      				{
      					it.putExtra("IT_PARA", m_arrayPara[0] + "|" + strValue);
      					// PARA_SAVE rebuilds the header with the new value's byte length in the
      					// platform default charset, e.g. "secret" gives "PWD,6|secret", while
      					// IT_PARA keeps the incoming header.
      					it.putExtra("PARA_SAVE", "PWD," + strValue.getBytes().length + "|" + strValue);
           			}
      				else if("NUM".equals(m_strType))
      				{						
						// An empty value skips the length check and is saved empty.
						if(!TextUtils.isEmpty(strValue))
						{
							if(!StringUtil.isRegNumLen(strValue.length(),m_s32MinNumLen,m_s32MaxNumLen)) 
							{
								LogUtil.d("NUM format");
								ToastUtil.showTips(R.string.all_set_format_err);			
								return;
							}
						}
      					it.putExtra("IT_PARA", m_arrayPara[0] + "|" + strValue);  
      					it.putExtra("PARA_SAVE", m_arrayPara[0] + "|" + strValue); 
          			}
      				else if("STR".equals(m_strType))
      				{
      					it.putExtra("IT_PARA", m_arrayPara[0] + "|" + strValue);
      					it.putExtra("PARA_SAVE", "STR," + strValue.getBytes().length + "|" + strValue);
          			}
      				else if("GBA".equals(m_strType))
          			{
 						String strModeLabel = StringUtil.toCodeFormatHexStr(strValue, "GBK");
						it.putExtra("IT_PARA", m_arrayPara[0] + "|" + strModeLabel);
						// The byte length comes from the plain text, while the value carries its
						// hex encoding.
						it.putExtra("PARA_SAVE", "GBA," + strValue.getBytes().length + "|" + strModeLabel);
 					}
   					else if("UTF".equals(m_strType))
   					{
   						String strModeLabel = StringUtil.toCodeFormatHexStr(strValue, "UTF-8");
  						it.putExtra("IT_PARA", m_arrayPara[0] + "|" + strModeLabel);
  						it.putExtra("PARA_SAVE", "UTF," + strValue.getBytes().length + "|" + strModeLabel);
   	 				}
      				else if("S32".equals(m_strType))
      				{
      					// Empty text is accepted; otherwise the value must pass isRegNumVal with
      					// the parsed bounds, and the toast shows the range as "min~max".
      					if(!strValue.equals("") && !StringUtil.isRegNumVal(strValue,m_s32MinNum,m_s32MaxNum)) 
   						{
   							LogUtil.d("S32 format");
   							ToastUtil.showTips(getString(R.string.all_set_format_err) + ", " + m_s32MinNum + "~" + m_s32MaxNum);		
   							return;
   						}
      					it.putExtra("IT_PARA", m_arrayPara[0] + "|" + strValue);  
      					it.putExtra("PARA_SAVE", m_arrayPara[0] + "|" + strValue); 
           			}
      				else
      				{
      					// m_arrayPara is null only when IT_PARA was empty; then no extras are
      					// added, but RESULT_OK is still returned.
      					if(m_arrayPara != null)
          				{
          					it.putExtra("IT_PARA", m_arrayPara[0] + "|" + strValue);
          					it.putExtra("PARA_SAVE", m_arrayPara[0] + "|" + strValue);
          				}
           			}
          			MaEditParaActivity.this.setResult(RESULT_OK, it);
          			finish();	
           		}  				
      			else
      			{
      				// Reached only when the watcher last found the text over its byte limit; the
      				// activity stays open.
      				ToastUtil.showTips(R.string.all_set_input_reach_max);
      			}
			}   
      	}
	};  	
	
}
