/*
 * Keeps a text log of tagged entries in the app's external files directory, each with a category,
 * a message and an expiry date. WriteLog builds a LogValue, or a SystemValue with a device
 * snapshot for SystemInfo, and CreateLogValueText turns it into marker-delimited text that is
 * appended to the file. Constructing a UserLog runs UpdateLog, which reads the whole file, parses
 * each entry back with GetValueFromString, drops expired ones, truncates the file and rewrites the
 * rest, capped at MaxEntries. dateStringLength must be set before any parsing, so the constructor
 * computes it first.
 */
package framework.util;

import android.util.Log;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.util.DeviceLogData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UserLog
{
    //Attributes
    private final String filename = "userlog.txt";
    private File filePath;

    /**
     * Each field of a serialized entry starts with one of these keys, and GetValueFromString
     * matches each section on them with startsWith.
     */
    private final String timeStampKey = "<time>";
    private final String catagoryKey = "<cat>";
    private final String valueKey = "<val>";
    private final String timeStampEndKey = "<end>";
    private final String systemKey = "<sys>";
    private final String internetKey = "<int>";
    private final String memoryKey = "<mem>";
    private final String diskKey = "<disk>";
    private final String signalKey = "<sig>";


    /**
     * Entries are split on entrySeperation and fields on keySeperation, so a message that contains
     * either marker would be split apart when the log is read back.
     */
    private final String entrySeperation = "<entry>";
    private final String keySeperation = "</>";
    /**
     * When pruning leaves more than this many entries, UpdateLog keeps only the last 1000 in file
     * order, which are the ones appended most recently.
     */
    public static final int MaxEntries = 1000;

    public enum Catagory
    {
        Credits, Puzzles, Backend, Startup, Activity, SystemInfo
    }

    private final int systemDaysToLive = 30;
    private final int logDaysToLive = 30;

    /**
     * Length of a timestamp formatted with currentFormat, used to cut the date out of a section;
     * with a four-digit year the pattern gives 23 characters.
     */
    private int dateStringLength;
    public DeviceLogData deviceData;

    private final SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");

    public UserLog()
    {
        SetUserLogData(true);
    }

    /**
     * updateExisting decides whether an existing file is pruned; the constructor always passes
     * true.
     */
    private void SetUserLogData(boolean updateExisting)
    {
        Date currentData = new Date();
        dateStringLength = currentFormat.format(currentData).length();

        File file = GetLogFile();

        if(deviceData == null)
        {
            deviceData = new DeviceLogData();
            // Both the internal and the external path handed to deviceData are the log file's own
            // path.
            deviceData.SetInternalPath(file.getPath());
            deviceData.SetExternalPath(file.getPath());
        }

        // GetLogFile tries to create the file, so this check fails only if that creation failed.
        if(file.exists() && updateExisting == true)
        {
            UpdateLog();
        }
    }

    /**
     * The file is looked up again on every call and created empty if missing, so deleting it while
     * the app runs just starts a new log.
     */
    private File GetLogFile()
    {
        File newFile = App.context().getExternalFilesDir(null);
        filePath = App.context().getFilesDir();

        File file  = new File(newFile, filename);
        if(!file.exists())
        {
            try
            {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * A SystemInfo entry also records a snapshot of internet state, free memory, free disk and
     * signal, taken at this call. Each call opens the file, appends one entry and closes it again.
     */
    public void WriteLog(String message,  Catagory catagory)
    {
        LogValue value =null;

        if(catagory  == Catagory.SystemInfo)
        {
            value = new SystemValue(message);
            ((SystemValue)value).GetSystemInfo();
        }
        else
        {
            value = new LogValue(message, catagory);
        }

        WriteEntryToFile(value);
    }

    //---------------------------------------------------------------------------------------------------------
    //public methods  for specific situation
    //---------------------------------------------------------------------------------------------------------

    public void CleanLogFile()
    {
        File file = GetLogFile();

        try
        {
            // Opening with append set to false truncates the file to zero length; UpdateLog relies
            // on this because WriteAllEntriesToFile appends.
            FileWriter fileW = new FileWriter(file, false);
            BufferedWriter buf = new BufferedWriter(fileW);
            buf.write("");
            buf.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //---------------------------------------------------------------------------------------------------------
    //private  data class and data functions
    //---------------------------------------------------------------------------------------------------------

    //LogValue  class to hold data
    public class LogValue
    {
        public Date timeStamp;
        public Date endDate;
        public Catagory catagory;
        public  String value;

        /**
         * The end date is derived from timeStamp, so timeStamp has to be set before SetDaysToLive
         * runs.
         */
        public LogValue(String value, Catagory catagory)
        {
            timeStamp = new Date();
            this.value = value;
            SetDaysToLive(logDaysToLive);
            SetCatagory(catagory);
        }

        public void SetCatagory(Catagory catagory)
        {
            this.catagory = catagory;
        }

        //if the endDate equals or is past this date, it will get deleted when log gets updated
        public void SetEndDate(Date endDate)
        {
            this.endDate = endDate;
        }

        //sets the end date to be x days from the current timestamp
        public void  SetDaysToLive(int days)
        {
            // Example: with 30 days and a timestamp at noon on the 10th of a 31-day month, the end
            // date is noon on the 9th of the next month, because Calendar rolls the month over.
            Calendar cal = Calendar.getInstance();
            cal.setTime(timeStamp);
            cal.add(Calendar.DATE, days);
            SetEndDate(cal.getTime());
        }



    }

    //System log value
    public class SystemValue extends LogValue
    {
        public  boolean internetActive;
        public String internalMemory;
        public String externalMemory;
        public float pctMemoryAvailable;
        public float pctDiskAvailable;
        public int signal;

        public SystemValue(String email)
        {
            super(email, Catagory.SystemInfo);
            // Overrides the end date set by the LogValue constructor with systemDaysToLive; the
            // email argument is stored as the entry's value.
            SetDaysToLive(systemDaysToLive);
        }

        public void GetSystemInfo()
        {
            // When deviceData is null, every field keeps its default of false or zero.
            if(deviceData != null)
            {
                pctMemoryAvailable = deviceData.getPctMemoryFree();
                internetActive = Helper.internetConnectionActive();
                signal = deviceData.getWifiSignalLevel();
                pctDiskAvailable = deviceData.getPctDiskAvailable();
            }
        }
    }

    private void WriteAllEntriesToFile(ArrayList<LogValue> data)
    {
        File file = GetLogFile();

        try
        {
            // Appending means that every caller that rewrites the whole log must truncate the file
            // first, as UpdateLog does through CleanLogFile.
            FileWriter fileW = new FileWriter(file, true);  // appends to the file
            BufferedWriter buf = new BufferedWriter(fileW);

            for(int i = 0; i < data.size(); i++)
            {
                LogValue logValue = data.get(i);
                String printMessage = CreateLogValueText(logValue);
                buf.append(printMessage);
                buf.newLine();
            }
            buf.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void WriteEntryToFile(LogValue values)
    {
        File file = GetLogFile();

        try
        {
            FileWriter fileW = new FileWriter(file, true);  // appends to the file
            BufferedWriter buf = new BufferedWriter(fileW);
            String formattedValue = CreateLogValueText(values);
            buf.append(formattedValue);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //format the data into a string to write to the file
    private String CreateLogValueText(LogValue values)
    {
        // A normal entry reads like <entry><time>T</><cat>Credits</><val>msg</><end>E</>, where T
        // and E are formatted with currentFormat.
        String printMessage = entrySeperation + timeStampKey + currentFormat.format(values.timeStamp) + keySeperation + catagoryKey +values.catagory.name() + keySeperation
                                 + valueKey + values.value + keySeperation + timeStampEndKey + currentFormat.format(values.endDate) + keySeperation ;

        if(values.catagory == Catagory.SystemInfo)
        {
            SystemValue systemValue = (SystemValue)values;
            // The system block is placed after the end date, so in the same line it looks like
            // <sys><int>true</><mem>57.3%</><disk>80.0%</><sig>3</>; the percent signs are removed
            // again when the entry is parsed.
            printMessage += systemKey + internetKey + systemValue.internetActive + keySeperation
                          + memoryKey + systemValue.pctMemoryAvailable + "%" + keySeperation
                          + diskKey + systemValue.pctDiskAvailable + "%" + keySeperation
                          + signalKey + systemValue.signal + keySeperation;
        }

        // This line break plus newLine in the writers leaves an empty line between entries;
        // readFromFile drops line breaks and empty lines, and entries are separated by
        // entrySeperation alone.
        printMessage +=  "\r\n";
        return printMessage;
    }

    public String GetUserLogString()
    {
        return readFromFile() ;
    }

    //gets an object back from a string with most of the data in it
    private LogValue GetValueFromString(String line)
    {
        boolean isSystemInfo = false;
        // The starting values are the defaults for a section that is missing: category Startup,
        // empty value, and an end date 30 days from now.
        LogValue newValue = new LogValue("", Catagory.Startup);
        String[] sections = line.split(keySeperation);
        for(int i = 0; i < sections.length; i++)
        {
            String eachSection = sections[i];
            if(eachSection.startsWith(catagoryKey) == true)
            {
                String cString = eachSection;
               for (Catagory c : Catagory.values())
               {
                   // Every category name is tested, and any name found inside the section sets the
                   // category.
                   if (cString.contains(c.name()))
                   {
                       newValue.SetCatagory(c);
                   }
               }
            }
            if(eachSection.startsWith(timeStampKey) == true)
            {
                // Example: for the section <time> followed by a 23-character date, this takes
                // characters 6 to 29, the date alone.
                String dateString = eachSection.substring(timeStampKey.length(), dateStringLength + timeStampKey.length());
                newValue.timeStamp = StringToDate(dateString);
            }
            if(eachSection.startsWith(timeStampEndKey) == true)
            {
                String dateString = eachSection.substring(timeStampEndKey.length(), dateStringLength + timeStampEndKey.length());
                newValue.SetEndDate(StringToDate(dateString));
            }
            if(eachSection.startsWith(valueKey) == true)
            {
                newValue.value = eachSection.substring(valueKey.length());
            }

            if(eachSection.startsWith(systemKey) == true)
            {
                // A SystemValue is built here and the fields parsed so far are copied into it.
                // This works because the system block comes after time, category, value and end
                // date in the written order.
                SystemValue systemString = new SystemValue("");
                systemString.timeStamp = newValue.timeStamp;
                systemString.endDate = newValue.endDate;
                systemString.value = newValue.value;
                systemString.catagory = newValue.catagory;
                newValue = systemString;

                isSystemInfo = true;
                // The first system field shares its section with <sys>, so stripping the key here
                // lets the internet check below read it in the same iteration.
                eachSection = eachSection.substring(systemKey.length());
            }

            if(isSystemInfo == true)
            {
                if(eachSection.startsWith(internetKey) == true)
                {
                    eachSection = eachSection.substring(internetKey.length());
                    ((SystemValue )newValue).internetActive = Boolean.valueOf(eachSection);
                }

                if(eachSection.startsWith(memoryKey) == true)
                {
                    eachSection = eachSection.substring(memoryKey.length());
                    // Drops the trailing percent sign, so 57.3% becomes 57.3 before
                    // Float.parseFloat.
                    String percent = eachSection.substring(0,eachSection.length() - 1);
                    ((SystemValue )newValue).pctMemoryAvailable = Float.parseFloat(percent) ;
                }

                if(eachSection.startsWith(diskKey) == true)
                {
                    eachSection = eachSection.substring(diskKey.length());
                    String percent = eachSection.substring(0,eachSection.length() - 1);
                    ((SystemValue )newValue).pctDiskAvailable = Float.parseFloat(percent) ;
                }

                if(eachSection.startsWith(signalKey) == true)
                {
                    eachSection = eachSection.substring(signalKey.length());
                    ((SystemValue )newValue).signal = Integer.valueOf(eachSection);
                }

            }
        }
        return  newValue;
    }

    //removes all log data that is past the end date
    public void UpdateLog()
    {
        String log = readFromFile();
        if(log != null && log.length() > 0)
        {
            Date currantDate = new Date();

            //format the log into seperate parts of the log - so the info can be read accordingly
            ArrayList<LogValue> userLogTemp = new ArrayList<LogValue>();
            String[] entries = log.split(entrySeperation);

            //start on index 1 because the text before the first entrySeperation holds no entry
            for (int index = 1; index < entries.length; index++) {
                String newValue = entries[index];
                LogValue logValue = GetValueFromString(newValue);
                // An entry stays only if its end date is strictly after now; an entry ending
                // exactly now is removed.
                if (currantDate.before(logValue.endDate)) {
                    userLogTemp.add(logValue);
                } else {
                    Log.w("userlog", "removed entry; out of date");
                }
            }

            CleanLogFile();
            if (userLogTemp.size() > MaxEntries)
            {
                // Example: if 1200 entries survive, subList(200, 1200) keeps the last 1000 and
                // copies them into a new list.
                ArrayList<LogValue> shortedValues = new ArrayList<LogValue>(userLogTemp.subList(userLogTemp.size()-MaxEntries, userLogTemp.size()));
                WriteAllEntriesToFile(shortedValues);
            }
            else
            {
                WriteAllEntriesToFile(userLogTemp);
            }
        }
    }

    //reads all of the userlog file data
    private String readFromFile()
    {

        // On a missing or unreadable file the method returns an empty string, so UpdateLog then
        // leaves the file alone.
        String ret = "";

        try {
            File file = GetLogFile();
            FileInputStream inputStream = new FileInputStream(file );

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();

            String newLine = "";
            while ( (newLine = bufferedReader.readLine()) != null )
            {
                // readLine strips line breaks, so the whole log comes back as one string with the
                // entries run together, and only the entry markers separate them.
                stringBuilder.append(newLine);
            }

            inputStream.close();
            ret = stringBuilder.toString();
        }
        catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return ret;
    }

    private Date StringToDate(String date)
    {
        try
        {
            // A string that does not parse gives null here, and that null becomes the entry's time
            // stamp or end date.
            Date newDate = currentFormat.parse(date);
            return newDate;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
