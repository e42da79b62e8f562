/*
 * Models a server task-list reply: the BaseBean fields plus returnData, a list of TaskData rows.
 * TaskData has no logic. Each field is reached through a getter and setter pair so a field-based
 * or bean-based parser can fill it.
 */
package com.day.likecrm.memo.entity;

import com.day.likecrm.record.entity.BaseBean;

import java.util.List;

//后台公私任务列表json
public class TaskBean extends BaseBean {
    /**
     * Stays null until a parser or caller sets it, so readers must check before iterating.
     */
    private List<TaskData> returnData;

    public List<TaskData> getReturnData() {
        return returnData;
    }

    public void setReturnData(List<TaskData> returnData) {
        this.returnData = returnData;
    }

    /**
     * Being static, TaskData can be created without a TaskBean instance, which parsers need in
     * order to build list elements on their own.
     */
    public static class TaskData {
        /**
         * The id, name, info, groupId, chanceId, clientId, contactsId, participant, remind and
         * designate fields share names with the parameters MemoApi.saveTask posts.
         */
        private String id;
        private String name;
        private String info;
        /**
         * Only an end-time display string is held; there is no start time field, unlike
         * TaskEntity, which AlarmHelper schedules from.
         */
        private String endTimeView;
        private String corpId;
        private String groupId;
        /**
         * As a primitive int it reads 0 when the reply omits it, rather than null.
         */
        private int repetitionPeriod;
        private String chanceId;
        private String clientId;
        private String contactsId;
        private String participant;
        private String remind;

        /**
         * The name fields below sit alongside same-prefixed id fields (contacts, chance, client,
         * initiator, participant, designate).
         */
        private String contactsName;

        private String chanceName;

        private String clientName;

        private String initiatorName;
        private String initiator;

        private String participantName;

        /**
         * Carries the same key that saveTask sends as the designate parameter.
         */
        private String designate;

        private String designateName;

        public String getCorpId() {
            return corpId;
        }

        public void setCorpId(String corpId) {
            this.corpId = corpId;
        }

        public String getEndTimeView() {
            return endTimeView;
        }

        public void setEndTimeView(String endTimeView) {
            this.endTimeView = endTimeView;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getRepetitionPeriod() {
            return repetitionPeriod;
        }

        public void setRepetitionPeriod(int repetitionPeriod) {
            this.repetitionPeriod = repetitionPeriod;
        }

        public String getChanceId() {
            return chanceId;
        }

        public void setChanceId(String chanceId) {
            this.chanceId = chanceId;
        }

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getContactsId() {
            return contactsId;
        }

        public void setContactsId(String contactsId) {
            this.contactsId = contactsId;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getInitiator() {
            return initiator;
        }

        public void setInitiator(String initiator) {
            this.initiator = initiator;
        }

        public String getParticipant() {
            return participant;
        }

        public void setParticipant(String participant) {
            this.participant = participant;
        }

        public String getRemind() {
            return remind;
        }

        public void setRemind(String remind) {
            this.remind = remind;
        }

        public String getContactsName() {
            return contactsName;
        }

        public void setContactsName(String contactsName) {
            this.contactsName = contactsName;
        }

        public String getChanceName() {
            return chanceName;
        }

        public void setChanceName(String chanceName) {
            this.chanceName = chanceName;
        }

        public String getClientName() {
            return clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public String getInitiatorName() {
            return initiatorName;
        }

        public void setInitiatorName(String initiatorName) {
            this.initiatorName = initiatorName;
        }

        public String getParticipantName() {
            return participantName;
        }

        public void setParticipantName(String participantName) {
            this.participantName = participantName;
        }

        public String getDesignate() {
            return designate;
        }

        public void setDesignate(String designate) {
            this.designate = designate;
        }

        public String getDesignateName() {
            return designateName;
        }

        public void setDesignateName(String designateName) {
            this.designateName = designateName;
        }
    }
}
