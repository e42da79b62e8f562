package com.day.likecrm.locus.entity;

public class CommentListEntity implements java.io.Serializable {
}
