/*
 * Serializable data holder for one survey plan with its house, customer and status text, plus a
 * list of questions, each carrying its own list of answer options. The three classes nest: the
 * outer bean holds QuestionDetailListBean items and each of those holds AnswerDetailListBean
 * items, so serializing the outer bean walks the whole tree. Every member is a plain field with a
 * getter and setter; no setter validates or copies its argument. No serialVersionUID is declared,
 * so Java computes one from the class shape, and adding, removing or renaming a field makes
 * earlier serialized copies unreadable.
 */
package com.brirador.delegate.bean.house_visit;

import java.io.Serializable;
import java.util.List;

/**
 * 回访--问答的题目Bean
 */
public class HouseVisitTopicBean implements Serializable {

    /**
     * Field names are capitalized and kept as they stand; default Java serialization records these
     * exact names, so renaming one changes the serialized form.
     */
    private int SurveyPlanID;
    private String SurveyPlanCode;
    private String SurveyPlanName;
    private int SurveyPlanType;
    private String SurveyPlanRemark;
    private String HouseName;
    private String CustomerName;
    private String MobilePhone;
    private String CustomerType;
    private String HouseStatus;
    private String SurveyStatus;
    private String OpName;
    private String OpDate;
    private String SurveyLocation;
    /**
     * No initializer, so this stays null until setQuestionDetailList is called; callers iterating
     * it must handle null.
     */
    private List<QuestionDetailListBean> QuestionDetailList;

    public int getSurveyPlanID() {
        return SurveyPlanID;
    }

    public void setSurveyPlanID(int SurveyPlanID) {
        this.SurveyPlanID = SurveyPlanID;
    }

    public String getSurveyPlanCode() {
        return SurveyPlanCode;
    }

    public void setSurveyPlanCode(String SurveyPlanCode) {
        this.SurveyPlanCode = SurveyPlanCode;
    }

    public String getSurveyPlanName() {
        return SurveyPlanName;
    }

    public void setSurveyPlanName(String SurveyPlanName) {
        this.SurveyPlanName = SurveyPlanName;
    }

    public int getSurveyPlanType() {
        return SurveyPlanType;
    }

    public void setSurveyPlanType(int SurveyPlanType) {
        this.SurveyPlanType = SurveyPlanType;
    }

    public String getSurveyPlanRemark() {
        return SurveyPlanRemark;
    }

    public void setSurveyPlanRemark(String SurveyPlanRemark) {
        this.SurveyPlanRemark = SurveyPlanRemark;
    }

    public String getHouseName() {
        return HouseName;
    }

    public void setHouseName(String HouseName) {
        this.HouseName = HouseName;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String MobilePhone) {
        this.MobilePhone = MobilePhone;
    }

    public String getCustomerType() {
        return CustomerType;
    }

    public void setCustomerType(String CustomerType) {
        this.CustomerType = CustomerType;
    }

    public String getHouseStatus() {
        return HouseStatus;
    }

    public void setHouseStatus(String HouseStatus) {
        this.HouseStatus = HouseStatus;
    }

    public String getSurveyStatus() {
        return SurveyStatus;
    }

    public void setSurveyStatus(String SurveyStatus) {
        this.SurveyStatus = SurveyStatus;
    }

    public String getOpName() {
        return OpName;
    }

    public void setOpName(String OpName) {
        this.OpName = OpName;
    }

    public String getOpDate() {
        return OpDate;
    }

    public void setOpDate(String OpDate) {
        this.OpDate = OpDate;
    }

    public String getSurveyLocation() {
        return SurveyLocation;
    }

    public void setSurveyLocation(String SurveyLocation) {
        this.SurveyLocation = SurveyLocation;
    }

    public List<QuestionDetailListBean> getQuestionDetailList() {
        return QuestionDetailList;
    }

    /**
     * Stores the given list reference as is, so later changes made to that list by the caller show
     * up here too.
     */
    public void setQuestionDetailList(List<QuestionDetailListBean> QuestionDetailList) {
        this.QuestionDetailList = QuestionDetailList;
    }

    /**
     * Static nested and Serializable; every element of QuestionDetailList must be serializable or
     * writing the outer bean fails with NotSerializableException.
     */
    public static class QuestionDetailListBean implements Serializable {

        /**
         * Kept separately from the outer SurveyPlanID; nothing here checks that the two match.
         */
        private int SurveyPlanID;
        private int SurveyItemID;
        private String SurveyItemName;
        private int QuestionGroupID;
        private String QuestionGroupName;
        private int QuestionID;
        private String QuestionName;
        private int QuestionKind;
        /**
         * These int flags and limits are stored as given; there is no range check, so
         * MinAnswerCount may exceed MaxAnswerCount if the source sets it so.
         */
        private int IsGotta;
        private int MinAnswerCount;
        private int MaxAnswerCount;
        private int MaxInputLength;
        /**
         * Null until set, like the outer list.
         */
        private List<AnswerDetailListBean> AnswerDetailList;

        /**
         * Not mirrored by any other field and defaults to false; it is set only through
         * setIsNeedRed.
         */
        private boolean isNeedRed;

        /**
         * Boolean getter named getIsNeedRed rather than isNeedRed, so code looking for the usual
         * is-prefixed accessor will not find it.
         */
        public boolean getIsNeedRed() {
            return isNeedRed;
        }

        public void setIsNeedRed(boolean isNeedRed) {
            this.isNeedRed = isNeedRed;
        }

        public int getSurveyPlanID() {
            return SurveyPlanID;
        }

        public void setSurveyPlanID(int SurveyPlanID) {
            this.SurveyPlanID = SurveyPlanID;
        }

        public int getSurveyItemID() {
            return SurveyItemID;
        }

        public void setSurveyItemID(int SurveyItemID) {
            this.SurveyItemID = SurveyItemID;
        }

        public String getSurveyItemName() {
            return SurveyItemName;
        }

        public void setSurveyItemName(String SurveyItemName) {
            this.SurveyItemName = SurveyItemName;
        }

        public int getQuestionGroupID() {
            return QuestionGroupID;
        }

        public void setQuestionGroupID(int QuestionGroupID) {
            this.QuestionGroupID = QuestionGroupID;
        }

        public String getQuestionGroupName() {
            return QuestionGroupName;
        }

        public void setQuestionGroupName(String QuestionGroupName) {
            this.QuestionGroupName = QuestionGroupName;
        }

        public int getQuestionID() {
            return QuestionID;
        }

        public void setQuestionID(int QuestionID) {
            this.QuestionID = QuestionID;
        }

        public String getQuestionName() {
            return QuestionName;
        }

        public void setQuestionName(String QuestionName) {
            this.QuestionName = QuestionName;
        }

        public int getQuestionKind() {
            return QuestionKind;
        }

        public void setQuestionKind(int QuestionKind) {
            this.QuestionKind = QuestionKind;
        }

        public int getIsGotta() {
            return IsGotta;
        }

        public void setIsGotta(int IsGotta) {
            this.IsGotta = IsGotta;
        }

        public int getMinAnswerCount() {
            return MinAnswerCount;
        }

        public void setMinAnswerCount(int MinAnswerCount) {
            this.MinAnswerCount = MinAnswerCount;
        }

        public int getMaxAnswerCount() {
            return MaxAnswerCount;
        }

        public void setMaxAnswerCount(int MaxAnswerCount) {
            this.MaxAnswerCount = MaxAnswerCount;
        }

        public int getMaxInputLength() {
            return MaxInputLength;
        }

        public void setMaxInputLength(int MaxInputLength) {
            this.MaxInputLength = MaxInputLength;
        }

        public List<AnswerDetailListBean> getAnswerDetailList() {
            return AnswerDetailList;
        }

        public void setAnswerDetailList(List<AnswerDetailListBean> AnswerDetailList) {
            this.AnswerDetailList = AnswerDetailList;
        }

        /**
         * Also static and Serializable so it can sit inside the question's answer list during
         * serialization.
         */
        public static class AnswerDetailListBean implements Serializable {

            /**
             * Stored independently of the parent QuestionDetailListBean's QuestionID; nothing
             * links or checks them.
             */
            private int QuestionID;
            private int AnswerID;
            private String AnswerName;
            private int IsChecked;
            /**
             * Typed Object, so any value can be stored, but serializing the bean throws
             * NotSerializableException if the held object is not itself Serializable.
             */
            private Object ResultAnswerValue;

            public int getQuestionID() {
                return QuestionID;
            }

            public void setQuestionID(int QuestionID) {
                this.QuestionID = QuestionID;
            }

            public int getAnswerID() {
                return AnswerID;
            }

            public void setAnswerID(int AnswerID) {
                this.AnswerID = AnswerID;
            }

            public String getAnswerName() {
                return AnswerName;
            }

            public void setAnswerName(String AnswerName) {
                this.AnswerName = AnswerName;
            }

            public int getIsChecked() {
                return IsChecked;
            }

            public void setIsChecked(int IsChecked) {
                this.IsChecked = IsChecked;
            }

            public Object getResultAnswerValue() {
                return ResultAnswerValue;
            }

            /**
             * Accepts any object and performs no type check.
             */
            public void setResultAnswerValue(Object ResultAnswerValue) {
                this.ResultAnswerValue = ResultAnswerValue;
            }

        }
    }
}
