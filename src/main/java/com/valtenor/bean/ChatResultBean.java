/*
 * Holds a chat result in three nested classes. The top level carries two int status fields, a user
 * id and an OutparamsBean. OutparamsBean holds answer and prompt fields plus an InAimcNetBean with
 * match details. Every field is private with a plain getter and setter and no checks. Unset object
 * fields read as null and numeric ones as 0.
 */
package com.valtenor.bean;

public class ChatResultBean {

    /**
     * outaction and ret are ints, so an unset value reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private int outaction;
    private OutparamsBean outparams;
    private int ret;
    private String userid;

    public int getOutaction() {
        return outaction;
    }

    public void setOutaction(int outaction) {
        this.outaction = outaction;
    }

    public OutparamsBean getOutparams() {
        return outparams;
    }

    public void setOutparams(OutparamsBean outparams) {
        this.outparams = outparams;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Static nested class, so it can be created without a ChatResultBean instance.
     */
    public static class OutparamsBean {

        private String answer;
        private String call_id;
        /**
         * error_count is kept as a String, so callers parse it before any arithmetic.
         */
        private String error_count;
        private String grammar;
        private InAimcNetBean inAimcNet;
        private String inter_idx;
        private String model_type;
        private String newsess;
        private String org;
        private String prompt_text;
        /**
         * prompt_type and timeout are the only int fields in this class; all others are strings or
         * the nested bean.
         */
        private int prompt_type;
        private String questionStd;
        private String res_node_lst;
        private String res_parse_mode;
        private int timeout;
        private String toManual;

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getCall_id() {
            return call_id;
        }

        public void setCall_id(String call_id) {
            this.call_id = call_id;
        }

        public String getError_count() {
            return error_count;
        }

        public void setError_count(String error_count) {
            this.error_count = error_count;
        }

        public String getGrammar() {
            return grammar;
        }

        public void setGrammar(String grammar) {
            this.grammar = grammar;
        }

        public InAimcNetBean getInAimcNet() {
            return inAimcNet;
        }

        public void setInAimcNet(InAimcNetBean inAimcNet) {
            this.inAimcNet = inAimcNet;
        }

        public String getInter_idx() {
            return inter_idx;
        }

        public void setInter_idx(String inter_idx) {
            this.inter_idx = inter_idx;
        }

        public String getModel_type() {
            return model_type;
        }

        public void setModel_type(String model_type) {
            this.model_type = model_type;
        }

        public String getNewsess() {
            return newsess;
        }

        public void setNewsess(String newsess) {
            this.newsess = newsess;
        }

        public String getOrg() {
            return org;
        }

        public void setOrg(String org) {
            this.org = org;
        }

        public String getPrompt_text() {
            return prompt_text;
        }

        public void setPrompt_text(String prompt_text) {
            this.prompt_text = prompt_text;
        }

        public int getPrompt_type() {
            return prompt_type;
        }

        public void setPrompt_type(int prompt_type) {
            this.prompt_type = prompt_type;
        }

        public String getQuestionStd() {
            return questionStd;
        }

        public void setQuestionStd(String questionStd) {
            this.questionStd = questionStd;
        }

        public String getRes_node_lst() {
            return res_node_lst;
        }

        public void setRes_node_lst(String res_node_lst) {
            this.res_node_lst = res_node_lst;
        }

        public String getRes_parse_mode() {
            return res_parse_mode;
        }

        public void setRes_parse_mode(String res_parse_mode) {
            this.res_parse_mode = res_parse_mode;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public String getToManual() {
            return toManual;
        }

        public void setToManual(String toManual) {
            this.toManual = toManual;
        }

        /**
         * Reached as getOutparams().getInAimcNet(), and either step may return null.
         */
        public static class InAimcNetBean {

            /**
             * botId and matchKnowledgeId are ints and read 0 until set.
             */
            private int botId;
            private String bussinessName;
            private String confidence;
            private String matchKnowledge;
            private int matchKnowledgeId;
            private String matchSentence;
            private String operation;
            /**
             * score is the only double; confidence is a String, so the two are not directly
             * comparable.
             */
            private double score;
            private String userQuestion;

            public int getBotId() {
                return botId;
            }

            public void setBotId(int botId) {
                this.botId = botId;
            }

            public String getBussinessName() {
                return bussinessName;
            }

            public void setBussinessName(String bussinessName) {
                this.bussinessName = bussinessName;
            }

            public String getConfidence() {
                return confidence;
            }

            public void setConfidence(String confidence) {
                this.confidence = confidence;
            }

            public String getMatchKnowledge() {
                return matchKnowledge;
            }

            public void setMatchKnowledge(String matchKnowledge) {
                this.matchKnowledge = matchKnowledge;
            }

            public int getMatchKnowledgeId() {
                return matchKnowledgeId;
            }

            public void setMatchKnowledgeId(int matchKnowledgeId) {
                this.matchKnowledgeId = matchKnowledgeId;
            }

            public String getMatchSentence() {
                return matchSentence;
            }

            public void setMatchSentence(String matchSentence) {
                this.matchSentence = matchSentence;
            }

            public String getOperation() {
                return operation;
            }

            public void setOperation(String operation) {
                this.operation = operation;
            }

            public double getScore() {
                return score;
            }

            public void setScore(double score) {
                this.score = score;
            }

            public String getUserQuestion() {
                return userQuestion;
            }

            public void setUserQuestion(String userQuestion) {
                this.userQuestion = userQuestion;
            }
        }
    }
}
