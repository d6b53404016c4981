// Stand-in for the OpenFeint game service (no server here): a leaderboard known by its id.
package com.openfeint.api.resource;

public class Leaderboard {
	final String id;

	public Leaderboard(String id) {
		this.id = id;
	}
}
