/*
 * An immutable first and last name, kept in a nested PersonalData. Its constructor is
 * package-private, so code in other packages reaches it only through getPersonalData.
 */
package it.rcs.verticali.model;

public class UserProfile {

	private final PersonalData personalData;

	public UserProfile(String firstName, String lastName) {
		this.personalData = new PersonalData(firstName, lastName);
	}

	public PersonalData getPersonalData() {
		return personalData;
	}

	public static class PersonalData {

		private final String firstName;
		private final String lastName;

		PersonalData(String firstName, String lastName) {
			this.firstName = firstName;
			this.lastName = lastName;
		}

		public String getFirstName() {
			return firstName;
		}

		public String getLastName() {
			return lastName;
		}
	}
}
