/*
 * Base of a chain of responsibility for retract checks. Each validator runs its own check and,
 * only when that passes, hands the same context and parameter object to its successor. The first
 * failing link ends the chain with false, and later links are never called.
 */
package com.brirevan.deal.message.retract.validator;

import android.content.Context;

/**
 *
 * @desc 子类继承该类，并实现validateSelfLogic()方法，return true进行责任链下一个的验证，否则return FALSE
 */
public abstract class AbsctractRetractValidator {

	/**
	 * 责任链下一个验证者
	 */
	private AbsctractRetractValidator validatorSuccessor;

	/**
	 * 本类的验证逻辑，return true表示向下一个验证（如果下一个验证存在）
	 */
	protected abstract boolean validateSelfLogic(Context context, ParameterObject parameterObject);

	/**
	 * 依次执行责任链上的验证，全部通过才返回true
	 */
	public boolean validate(Context context, ParameterObject parameterObject) {
		if (validateSelfLogic(context, parameterObject)) {
			if (validatorSuccessor != null) {
				return validatorSuccessor.validate(context, parameterObject);
			}
		} else {
			return false;
		}
		// Reached only when this link passed and has no successor, so a pass at the last link
		// means every link passed.
		return true;
	}

	public void setRetractValidatorSuccessor(AbsctractRetractValidator retractValidatorSuccessor) {
		this.validatorSuccessor = retractValidatorSuccessor;
	}
}
