/*
 * Reads and writes the device address book through the Android contacts provider. getContactCount
 * and getContactInfo scan the Data table and group rows by RAW_CONTACT_ID; getContactInfo turns
 * each group into a ContactE and then replaces null fields with empty strings. saveContact
 * compares a contact with such a list and, when no entry matches on every field, calls
 * addContacts, which inserts a new raw contact and its data rows in one batch.
 */
package com.brirador.wygljava.agent.data.bean.contact;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.brirador.wygljava.agent.data.entity.common.ContactE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;

import java.util.ArrayList;
import java.util.List;

public class B_Contact_Local {

	private Context context;
	/**
	 * Rebuilt on each getContactInfo call and returned to the caller.
	 */
	private List<ContactE> lstContact;
	/**
	 * Entry being filled while getContactInfo walks the cursor; rows are written into it until the
	 * raw contact id changes.
	 */
	private ContactE contact;

	public B_Contact_Local(Context pContext) {
		this.context = pContext;
	}

	/**
	 * 获取联系人总数
	 */
	public int getContactCount() {

		int luContactCount = 0;
		// -1 marks that no row has been seen yet, so the first row counts as a new contact.
		int luRawContactIdTemp = -1;

		ContentResolver resolver = context.getContentResolver();
		// Rows are ordered by RAW_CONTACT_ID so the rows of one raw contact sit together; counting
		// id changes then counts raw contacts, e.g. ids 3,3,5,5,5,8 give 3.
		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null,
				null, null, ContactsContract.Data.RAW_CONTACT_ID);

		// A cursor with no rows still has to be closed, hence the second branch; a null cursor
		// gives 0.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				// 获取联系人RawContactId
				int luRawContactId = cursor.getInt(cursor
						.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));

				if (luRawContactIdTemp != luRawContactId) {
					luContactCount++;
					luRawContactIdTemp = luRawContactId;
				}
			}

			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}

		// The result counts distinct raw contact ids, not aggregated contact ids.
		return luContactCount;
	}

	/**
	 * 获取通讯录联系人列表
	 */
	public List<ContactE> getContactInfo() {
		lstContact = new ArrayList<ContactE>();

		// Same -1 start as in getContactCount, so the first row opens the first ContactE.
		int luRawContactIdTemp = -1;

		ContentResolver resolver = context.getContentResolver();

		// Rows come sorted by display name and then RAW_CONTACT_ID, and a new ContactE starts whenever RAW_CONTACT_ID
		// differs from the previous row, so each entry collects the rows that follow it with the
		// same id.
		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null,
				null, null,
				ContactsContract.Data.DISPLAY_NAME + ", "
						+ ContactsContract.Data.RAW_CONTACT_ID);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				// 获取联系人RawContactId
				int luRawContactId = cursor.getInt(cursor
						.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));

				if (luRawContactIdTemp != luRawContactId) {

					contact = new ContactE();

					lstContact.add(contact);

					luRawContactIdTemp = luRawContactId;
				}

				// 获取类型
				String lszType = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Data.MIMETYPE));

				// 获取联系人姓名
				if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
						.equals(lszType)) {

					// For a structured name row DATA1 holds the display name.
					String lszName = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Data.DATA1));

					contact.Name = lszName;
				}

				// 获取电话号码
				if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
						.equals(lszType)) {

					// DATA2 holds the phone type; a later row of the same type overwrites the
					// earlier number, so with two mobile numbers only the last one read is kept.
					int luPhoneType = cursor.getInt(cursor
							.getColumnIndex(ContactsContract.Data.DATA2));

					if (luPhoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
						String lszNum = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Data.DATA1));

						contact.MobilePhone = lszNum;
					}

					if (luPhoneType == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
						String lszNum = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Data.DATA1));

						contact.HomeTel = lszNum;
					}

					if (luPhoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
						String lszNum = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Data.DATA1));

						contact.WorkTel = lszNum;
					}
					
					// Numbers of any type other than these four are dropped.
					if (luPhoneType == ContactsContract.CommonDataKinds.Phone.TYPE_OTHER) {
						String lszNum = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Data.DATA1));

						contact.OtherTel = lszNum;
					}
				}

				// 获取EMAIL
				if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
						.equals(lszType)) {

					int luEmailType = cursor.getInt(cursor
							.getColumnIndex(ContactsContract.Data.DATA2));

					// Only home emails are kept, matching the TYPE_HOME that addContacts writes;
					// emails of other types are skipped.
					if (luEmailType == ContactsContract.CommonDataKinds.Email.TYPE_HOME) {
						String lszEmail = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Data.DATA1));

						contact.Email = lszEmail;
					}
				}
			}

			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}

		// Fields never set on a contact are turned into empty strings before the list is returned.
		return formatContact(lstContact);
	}

	/**
	 * 格式化Contact
	 */
	private List<ContactE> formatContact(List<ContactE> pLstContact) {
		// Each null field becomes "", so saveContact can call equals on list entries without a
		// null check.
		for (ContactE contact : pLstContact) {
			contact.Name = contact.Name == null ? "" : contact.Name;
			contact.MobilePhone = contact.MobilePhone == null ? ""
					: contact.MobilePhone;
			contact.HomeTel = contact.HomeTel == null ? "" : contact.HomeTel;
			contact.WorkTel = contact.WorkTel == null ? "" : contact.WorkTel;
			contact.OtherTel = contact.OtherTel == null ? "" : contact.OtherTel;
			contact.Email = contact.Email == null ? "" : contact.Email;
		}

		return pLstContact;
	}

	/**
	 * 查询通讯录是否重复
	 */
	public ContactE saveContact(List<ContactE> pLstContact, ContactE pContact) {

		// A fresh return code is given to addContacts; its result is not passed back, so the
		// caller gets null whether or not the insert worked.
		ReturnCodeE rc = new ReturnCodeE();

		for (ContactE contact : pLstContact) {
			// An entry is a duplicate only when name, mobile, home, work, other phone and email
			// all match; list entries must have non-null fields, as formatContact leaves them.
			if (contact.Name.equals(pContact.Name)) {
				if (contact.MobilePhone.equals(pContact.MobilePhone)
						&& contact.HomeTel.equals(pContact.HomeTel)
						&& contact.WorkTel.equals(pContact.WorkTel)
						&& contact.OtherTel.equals(pContact.OtherTel)
						&& contact.Email.equals(pContact.Email)) {
					// The matching stored entry is returned and nothing is written.
					return contact;
				}
			}
		}

		// pContact's fields may be null here; those are simply not written by addContacts.
		addContacts(pContact, rc);

		return null;
	}

	/*
	 * 添加单个联系人
	 */
	public ReturnCodeE addContacts(ContactE pContact, ReturnCodeE pRC) {

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		// The raw contact row must stay first: each data row below takes its RAW_CONTACT_ID by
		// back reference to the result at index 0.
		ContentProviderOperation op1 = ContentProviderOperation
				.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build();
		operations.add(op1);

		// 写入姓名
		if (pContact.Name != null) {
			// Only a null field is skipped; an empty string still produces a data row, as for
			// every field below.
			ContentProviderOperation opName = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
							0)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredName.MIMETYPE,
							ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(
							ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
							pContact.Name).build();
			operations.add(opName);
		}

		// 写入 移动电话
		if (pContact.MobilePhone != null) {
			ContentProviderOperation opPhone = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
							0)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
							pContact.MobilePhone)
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
					.build();
			operations.add(opPhone);
		}

		// 写入 住宅电话
		if (pContact.HomeTel != null) {
			ContentProviderOperation opHomePhone = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
							0)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
							pContact.HomeTel)
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
					.build();
			operations.add(opHomePhone);
		}

		// 写入 单位电话
		if (pContact.WorkTel != null) {
			ContentProviderOperation opWorkPhone = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
							0)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
							pContact.WorkTel)
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
					.build();
			operations.add(opWorkPhone);
		}

		// 写入 其他电话
		if (pContact.OtherTel != null) {
			ContentProviderOperation opOtherPhone = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
							0)
					.withValue(
							ContactsContract.CommonDataKinds.Phone.MIMETYPE,
							ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
							pContact.OtherTel)
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_OTHER)
					.build();
			operations.add(opOtherPhone);
		}

		// 写入 EMAIL
		if (pContact.Email != null) {
			// Email is written as TYPE_HOME, the one email type getContactInfo reads back.
			ContentProviderOperation opEmail = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(
							ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
							0)
					.withValue(
							ContactsContract.CommonDataKinds.Email.MIMETYPE,
							ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Email.DATA,
							pContact.Email)
					.withValue(
							ContactsContract.CommonDataKinds.Email.TYPE,
							ContactsContract.CommonDataKinds.Email.TYPE_HOME)
					.build();
			operations.add(opEmail);
		}

		ContentResolver resolver = context.getContentResolver();

		try {
			// All inserts go to the provider in one applyBatch call.
			resolver.applyBatch(ContactsContract.AUTHORITY, operations);
		} catch (Exception e) {
			// Any failure sets Code to -100; on success pRC is returned as it was passed in.
			pRC.Code = -100;
			e.printStackTrace();
		}

		return pRC;
	}
}
