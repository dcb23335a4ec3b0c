/*
 * Server replacement (see Server.java): the routes of one area of the app.
 */
package tzserver;

class AccountApi {
	static void register(Server s) {
	}
}
