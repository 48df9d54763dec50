/*
 * Holds the display and input settings for one titled list row that can be edited, scanned or
 * picked from options. Chainable setters return the same object. detailId and detailDetail hold a
 * picked value's code and label next to the shown detail text. By default a row shows an arrow, is
 * clickable but not editable, uses normal input and item type 1, and allows a single selection.
 */
package com.brirador.wygljava.agent.domain;

public class ListTitleEditText45dpObject {
    public boolean isSelcted = false;
    public int thisPosition;
    public String title;
    public String detail;
    public String detailId;//point to code in detail like Id 二维码
    public String detailDetail;//point to name in detail like name 扫一扫
    public boolean isShowArrow = true;
    public boolean isEditEnable = false;
    public int editInputType = 0;//0NormalInput; 1BigInput 2Point(hasArray) 3Date 4TimePoint 5OtherPoint(hasCode)NormalList
    public boolean isClickEnable = true;
    public int itemType = 1;//0Other;1ScanCode;2Camera;3Input/Edit
    public String ParamTypeID;//参数 分类
    public boolean isRadio = true;//是否单选
	public int isSplitLeftMargin = -1;//-1不分割；0 全分割；1分割一次

    public boolean isSelcted() {
        return isSelcted;
    }

    /**
     * Each setter returns this, so a row can be set up in one chained expression.
     */
    public ListTitleEditText45dpObject setIsSelcted(boolean isSelcted) {
        this.isSelcted = isSelcted;
        return this;
    }

    public int getThisPosition() {
        return thisPosition;
    }

    public ListTitleEditText45dpObject setThisPosition(int thisPosition) {
        this.thisPosition = thisPosition;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ListTitleEditText45dpObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDetail() {
        return detail;
    }

    public ListTitleEditText45dpObject setDetail(String detail) {
        this.detail = detail;
        return this;
    }

    public String getDetailId() {
        return detailId;
    }

    public ListTitleEditText45dpObject setDetailId(String detailId) {
        this.detailId = detailId;
        return this;
    }

    public String getDetailDetail() {
        // A null name is replaced by an empty string and stored, so this getter never returns
        // null.
        if (detailDetail == null) {
            detailDetail = "";
        }
        return detailDetail;
    }

    /**
     * Null can still be stored here; getDetailDetail replaces it on the next read.
     */
    public ListTitleEditText45dpObject setDetailDetail(String detailDetail) {
        this.detailDetail = detailDetail;
        return this;
    }

    public boolean isShowArrow() {
        return isShowArrow;
    }

    public ListTitleEditText45dpObject setIsShowArrow(boolean isShowArrow) {
        this.isShowArrow = isShowArrow;
        return this;
    }

    public boolean isEditEnable() {
        return isEditEnable;
    }

    public ListTitleEditText45dpObject setIsEditEnable(boolean isEditEnable) {
        this.isEditEnable = isEditEnable;
        return this;
    }

    /**
     * 是否可点击
     */
    public boolean isClickEnable() {
        return isClickEnable;
    }

    public ListTitleEditText45dpObject setIsClickEnable(boolean isClickEnable) {
        this.isClickEnable = isClickEnable;
        return this;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * No range check is made, so values outside 0 to 3 are kept as given.
     */
    public ListTitleEditText45dpObject setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public int getEditInputType() {
        return editInputType;
    }

    /**
     * Values outside the listed codes 0 to 5 are stored as given.
     */
    public ListTitleEditText45dpObject setEditInputType(int editInputType) {
        this.editInputType = editInputType;
        return this;
    }

    public String getParamTypeID() {
        return ParamTypeID;
    }

    /**
     * Assigns the capitalised field ParamTypeID; getParamTypeID does no null handling, unlike
     * getDetailDetail.
     */
    public ListTitleEditText45dpObject setParamTypeID(String paramTypeID) {
        ParamTypeID = paramTypeID;
        return this;
    }

    public boolean isRadio() {
        return isRadio;
    }
//    单选多选
    public ListTitleEditText45dpObject setIsRadio(boolean isRadio) {
        this.isRadio = isRadio;
        return this;
    }
}
