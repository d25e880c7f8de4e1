package com.taltevo.rest.activity;

public class SetActivityVideoInfoCommand {
}
