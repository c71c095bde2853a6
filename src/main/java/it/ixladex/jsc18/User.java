/*
 * Holds five strings for one person: name, surname, country, room number and dinner table. They
 * are set once in the constructor and read through getters. No setter exists, so a User keeps its
 * values after it is built.
 */
package it.ixladex.jsc18;

public class User {

    /**
     * Object User is composed of five parts:
     * <h1> Name Surname Country Room_Number Dinner_Table
     */
    private String mName;
    private String mSurname;
    private String mCountry;
    private String mRoomNumber;
    private String mDinnerTable;

    /**
     * Stores each argument as given, with no checks, so any field may be null.
     */
    public User(String pName, String pSurname, String pCountry, String pRoomNumber, String pDinnerTable)
    {
        //initialize all attributes properly
        mName = pName;
        mSurname = pSurname;
        mCountry = pCountry;
        mRoomNumber = pRoomNumber;
        mDinnerTable = pDinnerTable;
    }

    public String getUserName()
    {
        return mName;
    }

    public String getSurname()
    {
        return mSurname;
    }

    public String getCountry()
    {
        return mCountry;
    }

    public String getRoomNumber()
    {
        return mRoomNumber;
    }
    public String getDinnerTable()
    {
        return mDinnerTable;
    }

}
