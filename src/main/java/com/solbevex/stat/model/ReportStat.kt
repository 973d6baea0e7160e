/*
 * Bundles one UserData with a list of Stat records into a single report.
 */
package com.solbevex.stat.model

class ReportStat(var user: UserData, var events: List<Stat>)
