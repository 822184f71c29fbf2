/*
 * Decides whether retraction is allowed from module switch 2347 and the conversation's type
 * fields. The switch must be open, and a null parameter object, message or conversation fails.
 * Conversation type 3 passes unless its model type is "Y". Group types 3, 0 and 5 pass unless, for
 * a merged family, a member with account type 1 has a model in the filter list, which joins the
 * switch extra's models with a fixed built-in list. Every other group type is refused.
 */
package com.brirevan.deal.message.retract.validator;

import android.content.Context;

import com.brirevan.bean.chat.DbChatConversation;
import com.brirevan.bean.dao.DBServeImpl;
import com.brirevan.bean.dao.DbChatAccount;
import com.brirevan.bean.msg.ChatMsg;
import com.brirevan.bean.util.SharedTool;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.deal.message.retract.RetractModuleSwitchExtra;
import com.brirevan.log.LogUtil;
import com.brirevan.switchs.module.ModuleSwitchUtil;
import com.brirevan.utils.encode.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * @desc 根据模块开关来验证是否可执行消息撤回
 *
 */
public class ModuleSwitchRetractValidator extends AbsctractRetractValidator {

	private static final String TAG = "ModuleSwitchRetractVali";

	@Override
	public boolean validateSelfLogic(Context context, ParameterObject parameterObject) {
		// When switch 2347 reads as closed, retraction is refused before the message or
		// conversation is looked at.
		boolean moduleSwitch = ModuleSwitchUtil.isSwitchOpen(context, 2347, false);
		LogUtil.d(TAG, "validateSelfLogic: moduleSwitch = " + moduleSwitch);
		if (!moduleSwitch) {
			return false;
		}
		if (parameterObject == null) {
			LogUtil.d(TAG, "validateSelfLogic: parameterObject == null,return false");
			return false;
		}
		ChatMsg chatMsg = parameterObject.getChatMsg();
		if (chatMsg == null) {
			LogUtil.d(TAG, "validateSelfLogic: chatMsg == null,return false");
			return false;
		}
		DbChatConversation dbChatConversation = parameterObject.getChatConversation();
		if (dbChatConversation == null) {
			LogUtil.d(TAG, "validateSelfLogic: chatConversation == null,return false");
			return false;
		}
		LogUtil.d(TAG, "validateSelfLogic");
        // Conversation type 3 is decided by model type alone, and the group-type checks are
        // skipped: anything but "Y", including null, allows retraction.
        if (3 == dbChatConversation.getConversationType()) {
			return !"Y".equals(dbChatConversation.getModelType());
        } else if (3 == dbChatConversation.getGroupType() || dbChatConversation.getGroupType() == 0 || 5 == dbChatConversation.getGroupType()) {
            // For group types 3, 0 and 5, members are checked only for a merged family; otherwise
            // retraction is allowed at once.
            if (SharedTool.isMergedFamily(context)) {
				// The filter list is built, parsing the switch extra, before the member query, so
				// that work is also done when the conversation turns out to have no members.
				List<String> filterModelList = getFilterModelList(context);
				List<DbChatAccount> dbChatAccounts = DBServeImpl.getInstance(context).queryConversationAccounts(dbChatConversation.getConversationId(), dbChatConversation.getConversationType());
				if (CollectionUtil.isEmpty(dbChatAccounts)) {         //群组内如果没有成员，应视为撤回不受模块开关影响
					LogUtil.d(TAG, "validateSelfLogic: dbChatAccounts is empty");
					return true;
				}
				for (int i = 0; i < dbChatAccounts.size(); i++) {
                    DbChatAccount dbChatAccount = dbChatAccounts.get(i);
                    // One member with account type 1 whose model is in the filter list, for
                    // example "F1", is enough to refuse retraction; null entries are skipped.
                    if (dbChatAccount != null && 1 == dbChatAccount.getAccountType() && filterModelList.contains(dbChatAccount.getModel())) {
						LogUtil.d(TAG, "validateSelfLogic: dbChatAccount = " + dbChatAccount);
						return false;
					}
				}
			}
			return true;
		} else {
            // Any group type other than 3, 0 or 5 refuses retraction.
            return false;
        }
	}

	/**
	 * 此处filterModelList 应改为从模块开关解析后，再做合并，否则会有重复元素
	 */
	private List<String> getFilterModelList(Context context){
		// The extra string of switch 2347 is parsed as JSON; when parsing yields null or the
		// filterModel array is absent, only the built-in models remain.
		String retractModuleSwitchStr = ModuleSwitchUtil.getSwitchExtra(context, 2347, "");
		RetractModuleSwitchExtra retractModuleSwitchExtra = JSONUtil.fromJson(retractModuleSwitchStr,RetractModuleSwitchExtra.class);
		List<String> filterModelList = new ArrayList<>();
		if (retractModuleSwitchExtra != null){
			String[] switchFilterModelList = retractModuleSwitchExtra.getFilterModel();
			if (switchFilterModelList != null){
				filterModelList.addAll(Arrays.asList(switchFilterModelList));
			}
		}
		// Built-in models are appended after any from the switch, so they apply even when the
		// switch extra is empty or cannot be parsed.
		filterModelList.add("Y01");
		filterModelList.add("I2C");
		filterModelList.add("Y1A");
		filterModelList.add("IDI6C");
		filterModelList.add("Y02");
		filterModelList.add("I6");
		filterModelList.add("I8");
		filterModelList.add("F1");
		filterModelList.add("F2");
		filterModelList.add("F3");
		filterModelList.add("F4");
		return filterModelList;
	}
}
