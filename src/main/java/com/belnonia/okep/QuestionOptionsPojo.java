package com.belnonia.okep;

import org.json.JSONArray;

/**
 * One question of an online quiz as question/fetchQuestionByQuizId returns it, with its options
 * (objects of id and option_text).
 */
public class QuestionOptionsPojo {
    int id;
    String title;
    int answer_id;
    int quiz_id;
    String answer;
    JSONArray options;

    public QuestionOptionsPojo(int id, String title, int answer_id, int quiz_id, String answer, JSONArray options) {
        this.id = id;
        this.title = title;
        this.answer_id = answer_id;
        this.quiz_id = quiz_id;
        this.answer = answer;
        this.options = options;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getAnswer_id() {
        return answer_id;
    }

    public JSONArray getOptions() {
        return options;
    }
}
