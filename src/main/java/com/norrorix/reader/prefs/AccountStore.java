/*
 * Persists one signed-in account as a properties file in the app's private storage, using
 * BookCategory to carry it: categoryId holds the user id, name the email and imageUrl the
 * nickname. saveAccount writes all three values, and clearAccount overwrites them with empty
 * values. getAccount reads them back and treats a missing or empty user id as no account.
 */
package com.norrorix.reader.prefs;

import android.content.Context;

import com.norrorix.reader.model.BookCategory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public final class AccountStore {

	private Context context;
	private static String fileName = "account.cfg";// 账号数据文件
	private static String userIdKey = "userid";// 用户ID
	private static String emailKey = "useremail";// 用户EMAIL
	private static String nicknameKey = "usernickname";// 用户昵称

	public AccountStore(Context context) {
		this.context = context;
	}

	/**
	 * 取得账号
	 *
	 * @return 账号
	 */
	public BookCategory getAccount() {
		BookCategory category = null;
		Properties p = new Properties();
		// A missing file is only logged; p stays empty, so the method returns null.
		try (FileInputStream in = context.openFileInput(fileName)) {
			p.load(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String userId = p.getProperty(userIdKey);
		if ("".equals(userId) || userId == null) {
			return category;
		}
		String email = p.getProperty(emailKey);
		String nickname = p.getProperty(nicknameKey);

		category = new BookCategory();
		// The stored id must be numeric, or parseInt throws NumberFormatException.
		category.categoryId = Integer.parseInt(userId);
		category.name = email;
		category.imageUrl = nickname;
		return category;
	}

	/**
	 * 删除账号
	 *
	 * @return 操作是否成功
	 */
	public boolean clearAccount() {
		boolean returnValue = false;
		Properties p = new Properties();
		// The file is kept but blanked, so a later getAccount sees an empty user id and returns
		// null.
		p.put(userIdKey, "");
		p.put(emailKey, "");
		p.put(nicknameKey, "");

		// MODE_PRIVATE replaces the whole file; any failure is swallowed and shows only as a false
		// return.
		try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			p.store(out,
					"delete:" + System.currentTimeMillis());
			returnValue = true;
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}
		return returnValue;
	}

	/**
	 * 保存账号
	 *
	 * @param newAccount
	 *            要保存的账号
	 * @return 操作是否成功
	 */
	public boolean saveAccount(BookCategory newAccount) {
		boolean returnValue = false;
		Properties p = new Properties();
		p.put(userIdKey, newAccount.categoryId + "");
		// Properties rejects null values, so name and imageUrl must be non-null or put throws
		// NullPointerException.
		p.put(emailKey, newAccount.name);
		p.put(nicknameKey, newAccount.imageUrl);
		try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			p.store(out,
					"save:" + System.currentTimeMillis());
			returnValue = true;
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}
		return returnValue;
	}

}
