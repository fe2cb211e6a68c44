/*
 * Holds four strings (a first name, last name, email and code) behind plain getters and setters.
 * No field is checked or trimmed, and each stays null until its setter runs.
 */
package cn.meltazo.w020.entity;

/*实体类*/
public class ObjClentSend57Register {
    private String firstName;
    private String lastName;
    private String email;
    private String code;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
