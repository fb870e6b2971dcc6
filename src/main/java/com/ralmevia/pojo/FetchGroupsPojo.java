package com.ralmevia.pojo;

/** Request body of the company wall calls of com.ralmevia.servicecalls.ApiInterface (its fields belong to the wall screens). */
public class FetchGroupsPojo {
}
