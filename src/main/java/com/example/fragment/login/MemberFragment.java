/*
 * Holds the username and password inputs for a login page; the host reads the trimmed entries
 * through the two getters, and both boxes are emptied whenever the fragment pauses.
 */
package com.example.fragment.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import association.tourism.com.dl.daliantourismassociation.R;

/** 用户名密码登陆
 *
 */
	public class MemberFragment extends Fragment{

		private EditText login_username;
		private EditText login_passwd;
		
		private String userName;
		private String password;

		@Override
		@Nullable
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

			View view= inflater.inflate(R.layout.member_frament, null);

			login_username = (EditText)view.findViewById(R.id.login_username);


			login_passwd = (EditText)view.findViewById(R.id.login_passwd);


			return view;
		}
		
		/**
		 * Valid only after onCreateView has run, since the EditText is unset before that;
		 * surrounding spaces are trimmed, so a blank entry returns an empty string.
		 */
		public String getUserName(){
			return login_username.getText().toString().trim();
		}
		
		public String getPassword(){
			return login_passwd.getText().toString().trim();
		}

		@Override
		public void onPause() {
			login_username.setText("");
			login_passwd.setText("");
			super.onPause();
		}
		
		
	}
