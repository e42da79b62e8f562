package com.day.likecrm.examine.bean;

public class ExamineDetailBean implements java.io.Serializable {
}
