/*
 * Coach profile record kept in the local FinalDb and read back by UpdateUserInfoActivity, which
 * fills its form only when the table holds exactly one row. Fields stay null until set, so a
 * getter may return null; setText shows null as empty text.
 */
package com.priteto.easystudycardrive.models;

/**
 * 教练资料的本地保存（FinalDb表，id为主键，只保留最新的一条）
 */
public class ModelUserInfo {
	/**
	 * FinalDb treats the field named id as the table's primary key.
	 */
	private int id;
	private String coach_name;
	private String school;
	private String coach_avatar;
	private String introduction;
	private String teach_score;
	private String attitude_score;

	public String getCoach_name() {
		return coach_name;
	}

	public void setCoach_name(String coach_name) {
		this.coach_name = coach_name;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getCoach_avatar() {
		return coach_avatar;
	}

	public void setCoach_avatar(String coach_avatar) {
		this.coach_avatar = coach_avatar;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setTeach_score(String teach_score) {
		this.teach_score = teach_score;
	}

	public void setAttitude_score(String attitude_score) {
		this.attitude_score = attitude_score;
	}
}
