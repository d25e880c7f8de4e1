package com.taltevo.android.message;

class MessageReceiver$1
{
}
