package com.solbevex.stat.model

/**
 * One report: a single user plus the events it carries.
 */
class Report(var user: UserData, var events: List<Event>)
