package com.galdarix.uhome.goodair.bean;

/**
 * A row of the FAQ list: a section title, or a question with its answer.
 */
public class Question {

    private final String title;
    private final String question;
    private final String answer;

    public Question(String title, String question, String answer) {
        this.title = title;
        this.question = question;
        this.answer = answer;
    }

    public String getTitle() {
        return title;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
