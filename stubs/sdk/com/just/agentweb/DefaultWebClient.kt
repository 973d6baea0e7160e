// Stand-in for AgentWeb's DefaultWebClient (com.just.agentweb): how links to other apps are opened.
package com.just.agentweb

class DefaultWebClient {
    /**
     * DERECT opens the other app at once, ASK asks the user first, DISALLOW never opens it.
     */
    enum class OpenOtherPageWays { DERECT, ASK, DISALLOW }
}
