package com.gallevel.conference.ui_business.event

/**
 * EventBus message: a flag telling what happened and the data that goes with it, if any.
 */
class MsgEvent(val flag: Int, val msgData: Any? = null)
