package com.day.likecrm.memo.entity;

import java.io.Serializable;

public class TaskEntity implements Serializable {
}
