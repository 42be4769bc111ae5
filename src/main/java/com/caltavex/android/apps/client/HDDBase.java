/*
 * Stores Serializable objects under the app's files directory, each encrypted into a SealedObject
 * with a DES cipher built from a fixed passphrase. A save writes a ".tmp" file first, then renames
 * the current file to ".bck" and renames the temporary file into place. A load that finds nothing
 * usable reads the ".bck" file instead and writes it back under the main name. One static lock
 * runs all saves and loads one at a time across instances. Errors are printed rather than thrown,
 * and a failed load returns null.
 */
package com.caltavex.android.apps.client;

import android.content.ContextWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class HDDBase
{
	protected ContextWrapper activity;
	/**
	 * Static, so every HDDBase instance shares it. Java monitors are reentrant, which lets
	 * loadObjectFromDisk call saveObjectToDisk and itself while holding it.
	 */
	private static final Object lockable = new Object();

	public HDDBase(ContextWrapper activity)
	{
		this.activity = activity;
	}
	
	/**
	 * A null directory saves to the files-directory root; a named directory is created if it is
	 * missing.
	 */
	public void saveObjectToDisk(Serializable object, String fileName, String directory)
	{
		synchronized (lockable)
		{

			try
			{
				// Save to temporary file first, in case of error during write.
				String tmpFileName = fileName + ".tmp";

				String path = activity.getFilesDir().getPath()+"/";
				if (directory != null)
				{
					path += directory+"/";
					File dir = new File(path);
					dir.mkdirs();
				}

				File file = new File(path + tmpFileName);
				FileOutputStream fos = new FileOutputStream(file);
				ObjectOutputStream out = new ObjectOutputStream(fos);

				// If sealing fails, null is written to the ".tmp" file and the rename block below
				// is skipped, leaving the existing file untouched.
				SealedObject sealedObject = sealObject(object);
				out.writeObject(sealedObject);

				// The stream is closed before the renames so the temporary file is complete when
				// it becomes the main file.
				out.close();
				
				if(sealedObject != null){
						if (FileExists(fileName, path))
						{
							File activeFile = new File(path + fileName);
							File backupFile = new File(path + fileName +".bck");
	
							// The previous version is kept as the ".bck" file that
							// loadObjectFromDisk falls back to.
							activeFile.renameTo(backupFile);
						}
	
						// Rename temporary to be the permanent file name
						file.renameTo(new File(path + fileName));
					
				}
			}

			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}
	/**
	 * Returns null when the file is missing and createIfInexisting is false, or when reading,
	 * casting or decrypting fails and no backup exists.
	 */
	protected <T extends Serializable> T loadObjectFromDisk(String fileName, Class<T> type, String directory, boolean createIfInexisting)
	{
		T object          = null;
		String dir  = null;

		synchronized (lockable)
		{
			try
			{

				dir = new ContextWrapper(activity).getFilesDir().getPath()+"/";
				if (directory != null)
				{
					dir += directory + "/";
				}

				if (!FileExists(fileName, dir))
				{
					if (createIfInexisting)
					{
						// Needs a public no-argument constructor. The new instance is saved first
						// and then read back through the normal path below.
						T newObject = type.newInstance();
						saveObjectToDisk(newObject, fileName, directory);
					}
					else
					{
						return object;
					}
				}

				File file = new File(dir + fileName);
				FileInputStream fis = new FileInputStream(file);
				ObjectInputStream in = new ObjectInputStream(fis);

				SealedObject sealedObject;


					sealedObject = (SealedObject) in.readObject();
					// type.cast throws if the stored object has another type. The catch below then
					// sets object to null, which triggers the backup fallback.
					object = type.cast(getSealedObject(sealedObject));


				in.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				object = null;
			}

			// dir stays null only if building the path threw, in which case there is no place to
			// look for a backup.
			if (object == null && dir != null)
			{
				String fileNameBackup = fileName+".bck";
				if (FileExists(fileNameBackup, dir))
				{

					// For "user.dat" this reads "user.dat.bck" through the same method and then
					// saves the result under "user.dat" using the normal temporary-file path.
					object = loadObjectFromDisk(fileNameBackup, type, directory, createIfInexisting);
					saveObjectToDisk(object, fileName, directory);
				}
			}
		}

		return object;
	}

	

	/**
	 * Applies the same path rule as the load and save methods so subclasses can test for a file
	 * before loading it.
	 */
	protected boolean FilePathExists(String fileName, String subPath)
	{
		String path = null;
		boolean isExisting = false;

		path = new ContextWrapper(activity).getFilesDir().getPath()+"/";

		if (subPath != null)
		{
			path += subPath + "/";
		}

		isExisting = FileExists(fileName, path);

		return isExisting;
	}
	
	private boolean FileExists(String fileName, String path)
	{
		File file = new File(path + fileName);
		return file.exists();
	}
	
	/**
	 * Returns null if the object cannot be sealed.
	 */
	@SuppressWarnings("rawtypes")
	private SealedObject sealObject(Serializable object)
	{
		SealedObject sealedObject = null;
		
		Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
		try {
			sealedObject = new SealedObject(object, cipher);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sealedObject;
	}
	
	/**
	 * Returns null on any of the caught failures; loadObjectFromDisk then treats the file as
	 * unreadable.
	 */
	private Object getSealedObject(SealedObject sealedObject)
	{
		Object decrytedObject = null;

		Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
		try {
			decrytedObject = sealedObject.getObject(cipher);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return decrytedObject;
	}

	/**
	 * Returns null if the key or cipher cannot be set up.
	 */
	private Cipher getCipher(int EncrytOrDecrypt)
	{
		Cipher cipher = null;

		try
		{
			cipher = getCipherThrowsException(EncrytOrDecrypt);
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch (InvalidKeySpecException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
		return cipher;
	}

	/**
	 * The same passphrase builds the key for both modes, so a sealed object can be opened only
	 * with a cipher from this method. DESKeySpec takes the first 8 bytes of the passphrase and
	 * throws InvalidKeyException if there are fewer. getBytes uses the platform default charset.
	 */
	private Cipher getCipherThrowsException(int EncrytOrDecrypt) throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException, NoSuchPaddingException
	{
		// define the password
		String passPhrase = "REPLACE_WITH_PASSPHRASE";
		byte[] passPhraseBytes = passPhrase.getBytes();

		DESKeySpec desKeySpec = new DESKeySpec(passPhraseBytes);

		// create a secret key
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey key = keyFactory.generateSecret(desKeySpec);

		// now create the cryptographic cipher 
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(EncrytOrDecrypt, key);

		return cipher;
	}
}
