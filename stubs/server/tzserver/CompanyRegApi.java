/*
 * Server replacement (see Server.java): the routes of one area of the app.
 */
package tzserver;

class CompanyRegApi {
	static void register(Server s) {
	}
}
