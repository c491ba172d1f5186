/*
 * Declares the audit, project and soft-delete columns that persistent entities share, as a JPA
 * mapped superclass, so each subclass's table carries these columns alongside its own. The class
 * only holds state: each getter returns its field and each setter overwrites it. Nothing here sets
 * defaults, validates or timestamps, so whatever code saves an entity must fill in the creator,
 * the times and the flags itself.
 */
package com.mellelin.platform.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

/**
 * As a mapped superclass rather than an entity, it has no table or identifier of its own and
 * cannot be queried directly; the columns below are mapped into each subclass's table.
 */
@MappedSuperclass
public abstract class BaseEntity {
	/** 审核状态 */
	@Column(name = "approve_state")
	private String approveState;
	/** 项目ID */
	@Column(name = "project_sid")
	private String projectSid;
	/** 当前所属项目编号 */
	@Column(name = "project_code")
	private String projectCode;
	/** 当前登陆人所属项目名称 */
	@Column(name = "project_name")
	private String projectName;
	/** 创建人 */
	@Column(name = "creator")
	private String creator;
	/** 创建人sid */
	@Column(name = "create_sid")
	private String createSid;
	/** 创建时间 */
	@Column(name = "create_time")
	private Date createTime;
	/** 修改时间 */
	@Column(name = "update_time")
	private Date updateTime;
	/** 修改人 */
	@Column(name = "updater")
	private String updater;
	/** 修改人sid */
	@Column(name = "update_sid")
	private String updateSid;
	/** 用户id */
	@Column(name = "xpmobs_sid")
	private String xpmobsSid;
	/** 注册ID */
	@Column(name = "regm_sid")
	private String regmSid;
	/** 是否删除的标志 */
	@Column(name = "del_flag")
	private String delFlag;
	public String getApproveState() {
		return approveState;
	}
	public String getProjectSid() {
		return projectSid;
	}
	public String getProjectCode() {
		return projectCode;
	}
	public String getProjectName() {
		return projectName;
	}
	public String getCreator() {
		return creator;
	}
	public String getCreateSid() {
		return createSid;
	}
	/**
	 * Returns the stored Date object itself, not a copy, so changing it through the caller also
	 * changes the entity's value.
	 */
	public Date getCreateTime() {
		return createTime;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public String getUpdater() {
		return updater;
	}
	public String getUpdateSid() {
		return updateSid;
	}
	public String getXpmobsSid() {
		return xpmobsSid;
	}
	public String getRegmSid() {
		return regmSid;
	}
	public String getDelFlag() {
		return delFlag;
	}
	public void setApproveState(String approveState) {
		this.approveState = approveState;
	}
	public void setProjectSid(String projectSid) {
		this.projectSid = projectSid;
	}
	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public void setCreateSid(String createSid) {
		this.createSid = createSid;
	}
	/**
	 * The caller's Date object is stored by reference, so later changes to that object also show
	 * up in this entity.
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public void setUpdater(String updater) {
		this.updater = updater;
	}
	public void setUpdateSid(String updateSid) {
		this.updateSid = updateSid;
	}
	public void setXpmobsSid(String xpmobsSid) {
		this.xpmobsSid = xpmobsSid;
	}
	public void setRegmSid(String regmSid) {
		this.regmSid = regmSid;
	}
	/**
	 * Accepts any string, including null; this class does not check which deletion-flag values are
	 * allowed.
	 */
	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}
	
}
